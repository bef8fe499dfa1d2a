/*
 * Drives the two GL camera screens, the filter camera and the seal stamp. ScanRig is installed
 * with camera and audio permissions before each test. The shared CameraConfig singleton is
 * released after each test, so a camera opened in one test does not carry into the next. No GL
 * thread runs here: surfaceCreated calls the view's onSurfaceCreated directly, idles the main
 * looper, and takes the opened Camera from CameraConfig. Effects that arrive later are awaited
 * with ScanRig.waitFor and a condition.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.service.wrapper.camera.CameraConfig;
import com.eldazo.scanner.service.wrapper.camera.MasCameraRecordGLSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GL cameras: the filter camera and the seal stamp, through the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FilterCameraTest {
    @Before
    public void setUp() {
        ScanRig.install(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        CameraConfig.getInstance().release();
    }

    /** What the view's GL thread runs once its surface exists: the camera opens. */
    private static Camera surfaceCreated(MasCameraRecordGLSurfaceView view) {
        // Null GL arguments are passed; only the camera-opening part of surface creation is
        // exercised.
        view.onSurfaceCreated(null, null);
        Screens.idle();
        return CameraConfig.getInstance().getCamera();
    }

    @Test
    public void filterCameraAlternatesItsFilterAndTogglesTheTorch() throws Exception {
        MasCameraActivity mas = Robolectric.buildActivity(MasCameraActivity.class).setup().get();
        // The screen must start nothing else on launch with the permissions already granted.
        assertNull(shadowOf(mas).getNextStartedActivity());
        Camera camera = surfaceCreated(mas.cameraView);
        assertTrue(shadowOf(camera).isPreviewing());

        // filterIndex is static and can carry over from earlier runs, so it is read before the
        // click rather than assumed to be zero.
        int filter = MasCameraActivity.filterIndex;
        mas.findViewById(R.id.autoZoomButton).performClick();
        // Waits until the index has advanced at least twice after a single click.
        ScanRig.waitFor(() -> MasCameraActivity.filterIndex >= filter + 2);

        // The first click turns the torch on and shows the matching text; the second click turns
        // it off.
        mas.findViewById(R.id.flashButton).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(mas.getString(R.string.flash_info_on), ((TextView) mas.findViewById(R.id.flash_info_txt)).getText().toString());
        mas.findViewById(R.id.flashButton).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void tapOnTheStampFocusesAndSealsWithVibrationAndText() throws Exception {
        StampCameraActivity stamp = Robolectric.buildActivity(StampCameraActivity.class).setup().get();
        assertNull(shadowOf(stamp).getNextStartedActivity());
        Camera camera = surfaceCreated(stamp.cameraView);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10), with the same down and event time, is enough to
        // request autofocus.
        stamp.cameraView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        TextView info = stamp.findViewById(R.id.infoMsg);
        // the seal comes 2 s after the tap
        ScanRig.waitFor(() -> info.getText().length() > 0);
        // Alpha 255 means the stamp image is fully opaque once the text appears.
        assertEquals(255, ((ImageView) stamp.findViewById(R.id.sealStamp)).getDrawable().getAlpha());
        // A 500 ms vibration accompanies the seal.
        assertEquals(500, shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
