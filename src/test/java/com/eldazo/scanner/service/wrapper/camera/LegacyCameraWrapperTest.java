/*
 * Runs the camera1 preview path on Robolectric. A CameraSurfaceView starts the preview,
 * LegacyCameraWrapper opens the camera on a worker thread, and a FrameCounter (an
 * AbstractCameraWrapper subclass) receives frames, torch status and orientation. Devices are built
 * from shadow camera data: camera2 characteristics decide which back end CameraBackend picks, and
 * camera1 info gives the sensor angle. The wrapper instance and the chosen back end are static and
 * outlive a test, so each test first closes any camera left open, and the camera2 test puts the
 * previous back end back when it is done. Tests wait in polling loops because the camera work runs
 * off the main thread.
 */
package com.eldazo.scanner.service.wrapper.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import android.view.ContextThemeWrapper;
import android.view.Surface;
import android.widget.FrameLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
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
        /**
         * Released by the first frame; the tests wait on it with a timeout.
         */
        final CountDownLatch frames = new CountDownLatch(1);
        final Point size = new Point();

        @Override public void onFrame(byte[] previewBytes, int width, int height) {
            // Keeps the size of the latest frame, which is read once the latch opens.
            size.set(width, height);
            frames.countDown();
        }
        @Override public void onError(CameraError error) { }
        /**
         * Parameters pass through unchanged, so the shadow camera keeps its defaults.
         */
        @Override public Camera.Parameters buildParameters(int orientation, Camera.Parameters parameters) { return parameters; }
        /**
         * Every preview size index answers 640 x 480, the size the frame bytes below are built
         * for.
         */
        @Override protected Point getPreviewSizeAt(int index) { return new Point(640, 480); }
    }

    /** A camera another test left open is closed, as the preview view closes it. */
    @Before
    public void closeCamera() {
        // The preview is stopped before closing, in the same order the view uses, so the next test
        // does not meet a camera that is still held.
        if (LegacyCameraWrapper.getInstance() != null) {
            LegacyCameraWrapper.getInstance().stopPreview();
            LegacyCameraWrapper.getInstance().closeAndWait("");
        }
    }

    /** camera2 lists a camera with its id, facing and hardware level (sensor at 90 degrees). */
    private static void camera2(String id, int facing, int level) {
        // Sensor orientation is always 90 here; only id, facing and hardware level vary between
        // calls.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    /** A screen on a device with camera permission granted, whose camera1 camera 0 is at 90 degrees. */
    private static Activity device() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission, the camera feature and camera1 info for id 0 are all set before the activity
        // is built, so the wrapper's checks find them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** camera2 reports a LEGACY back camera, so the camera1 back end is chosen. */
    private static Activity legacyDevice() {
        camera2("0", CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        return device();
    }

    /** As on the scan screen: the layout's preview view (made in the given context) first, then the wrapper. */
    private static CameraSurfaceView previewView(Activity activity, Context context) {
        FrameLayout container = new FrameLayout(activity);
        CameraSurfaceView view = new CameraSurfaceView(context, null);
        container.addView(view);
        activity.setContentView(container);
        return view;
    }

    /** Waits (without running the main looper) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 100 checks 50 ms apart, about 5 s, and never idles the main looper, so
        // anything posted to it stays queued and can be inspected. The final assertion fails the
        // test on timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private static Camera camera() {
        // Reads the wrapper's private camera field by reflection. It is null before the worker
        // thread has opened the camera and again after close.
        return ReflectionHelpers.getField(LegacyCameraWrapper.getInstance(), "camera");
    }

    @Test
    public void previewFrameOfOpenedCameraReachesFrameCallback() throws Exception {
        Activity activity = legacyDevice();
        CameraSurfaceView view = previewView(activity, activity);
        FrameCounter wrapper = new FrameCounter();
        // what the view runs once its surface is available (its EGL clear of the surface needs a GPU)
        view.startPreview();

        // the camera opens on the worker thread; frames count once its preview callback is set
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Up to 50 rounds. While the camera is not open yet, camera() is null and nothing is sent.
        // Once it is open, the frame is pushed through the shadow's preview callback and the latch
        // is awaited for 100 ms, so a callback set late is still reached. The frame is 640 * 480 *
        // 3 / 2 = 460800 bytes, the size of a 12-bit-per-pixel preview.
        for (int i = 0; i < 50 && wrapper.frames.getCount() > 0; i++) {
            if (camera() != null)
                shadowOf(camera()).invokePreviewCallback(frame);
            wrapper.frames.await(100, TimeUnit.MILLISECONDS);
        }
        // Point equality compares both coordinates, so width and height must both match the
        // preview size.
        assertEquals(new Point(640, 480), wrapper.size);
    }

    @Test
    public void torchChangeReachesOpenersHandlerAndCloseFreesRunningPreview() throws Exception {
        Activity activity = legacyDevice();
        CameraSurfaceView view = previewView(activity, activity);
        FrameCounter wrapper = new FrameCounter();
        view.startPreview();
        // The torch is set only after the camera is open.
        waitFor(() -> camera() != null);

        // the torch is set after the preview starts; its status code goes to the handler the view gave
        wrapper.setFlash(true);
        // Waiting without idling leaves the message on LegacyCameraSurfaceView's static main
        // handler, so hasMessages can still see it.
        waitFor(() -> LegacyCameraSurfaceView.mainHandler.hasMessages(100));
        // The camera is kept here because camera() returns null after close, and its release still
        // has to be checked.
        Camera camera = camera();
        // closing while the preview runs stops it and frees the camera
        LegacyCameraWrapper.getInstance().closeAndWait("");
        assertNull(camera());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void previewViewInThemedContextOpensCameraTurnedForTheScreen() throws Exception {
        Activity activity = legacyDevice();
        // The display rotation is set before the view exists, so the orientation computed at start
        // sees it.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // The view is built in a ContextThemeWrapper around the activity rather than in the
        // activity itself, as a themed layout would build it.
        CameraSurfaceView view = previewView(activity, new ContextThemeWrapper(activity, android.R.style.Theme_Material));
        FrameCounter wrapper = new FrameCounter();
        view.startPreview();

        // sensor at 90 degrees on a screen turned 90 degrees: the preview is shown unturned
        waitFor(() -> wrapper.getDisplayOrientation() != -1);
        assertEquals(0, wrapper.getDisplayOrientation());
        assertEquals(0, shadowOf(camera()).getDisplayOrientation());
    }

    @Test
    public void camera2DeviceWithCameraIdsZeroAndTwoStartsAndClosesItsPreview() {
        // the back end is chosen once a process: camera1's, from other tests, stands aside meanwhile
        CameraBackend legacy = CameraBackend.instance;
        // With the instance null, getInstance chooses a back end afresh from the camera2 cameras
        // registered below. Camera2Controller.settings is reset by reflection at both ends, so no
        // state passes between tests.
        CameraBackend.instance = null;
        ReflectionHelpers.callInstanceMethod(Camera2Controller.settings, "reset");
        try {
            // camera2 lists a FULL back camera 0 and a FULL front camera 2 (no camera 1)
            camera2("0", CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            camera2("2", CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            Activity activity = device();
            CameraSurfaceView view = previewView(activity, activity);
            FrameCounter wrapper = new FrameCounter();
            // Both cameras report FULL, so the camera2 controller is chosen and startPreview must
            // report true.
            assertTrue(CameraBackend.getInstance() instanceof Camera2Controller);
            assertTrue(view.startPreview());

            // as the scan screen pauses with camera2: the camera closes, its orientation stays readable
            wrapper.close();
            assertEquals(0, wrapper.getDisplayOrientation());
            view.stopPreview();
        } finally {
            // Restored in finally, so the later camera1 tests get the camera1 back end even when
            // an assertion here fails.
            CameraBackend.instance = legacy;
            ReflectionHelpers.callInstanceMethod(Camera2Controller.settings, "reset");
        }
    }
}
