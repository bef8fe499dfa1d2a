package com.eldazo.scanner.service.wrapper.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.FrameLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LegacyCameraWrapperTest {

    /** A screen's camera callback: parameters as given, frames counted. */
    static class FrameCounter extends AbstractCameraWrapper {
        final CountDownLatch frames = new CountDownLatch(1);
        final Point size = new Point();

        @Override public void onFrame(byte[] previewBytes, int width, int height) {
            size.set(width, height);
            frames.countDown();
        }
        @Override public void onError(CameraError error) { }
        @Override public Camera.Parameters buildParameters(int orientation, Camera.Parameters parameters) { return parameters; }
        @Override protected Point getPreviewSizeAt(int index) { return new Point(640, 480); }
    }

    @Test
    public void previewFrameOfOpenedCameraReachesFrameCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // camera2 reports a LEGACY device, so the camera1 back end is chosen
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);

        // as on the scan screen: the layout's preview view first, then the wrapper
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        CameraSurfaceView view = new CameraSurfaceView(activity, null);
        container.addView(view);
        activity.setContentView(container);
        FrameCounter wrapper = new FrameCounter();
        // what the view runs once its surface is available (its EGL clear of the surface needs a GPU)
        view.startPreview();

        // the camera opens on the worker thread; frames count once its preview callback is set
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 50 && wrapper.frames.getCount() > 0; i++) {
            Camera camera = ReflectionHelpers.getField(LegacyCameraWrapper.getInstance(), "camera");
            if (camera != null)
                shadowOf(camera).invokePreviewCallback(frame);
            wrapper.frames.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(new Point(640, 480), wrapper.size);
    }
}
