/*
 * Walks the four screens that share the bottom navigation bar. Each must show its own item
 * selected, start nothing when that item is clicked, and start each of the other three screens
 * when their items are clicked. ScanRig is set up with camera, fine-location and audio permissions
 * and an empty microphone sample. It is released after the test.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.design.widget.BottomNavigationView;

import com.eldazo.msco.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest {
    @After
    public void tearDown() {
        ScanRig.release();
    }

    @Test
    public void eachScreensBarMarksItsOwnItemWhichDoesNothingAndOpensTheOtherScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ScanRig.install(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        ScanRig.microphone(new short[0]);
        // Parallel arrays: items[i] is the bar item that opens screens[i].
        Class<?>[] screens = {ScanCameraActivity.class, MasCameraActivity.class, ScanResultHistoryActivity.class, SoundScanActivity.class};
        int[] items = {R.id.dotScanButton, R.id.masScanButton, R.id.scanListButton, R.id.soundScanButton};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            assertEquals(items[i], ((BottomNavigationView) controller.get().findViewById(R.id.bottomNavigation)).getSelectedItemId());
            // Starts queued while building the screen are cleared, so a null afterwards means the
            // own-item click started nothing.
            shadowOf(app).clearNextStartedActivities();
            controller.get().findViewById(items[i]).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
            for (int j = 1; j < screens.length; j++) {
                // (i + j) % 4 visits the other three screens in turn; for i = 2 that is 3, 0, then
                // 1.
                int other = (i + j) % screens.length;
                controller.get().findViewById(items[other]).performClick();
                assertEquals(screens[other].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
            // Each screen is paused, stopped and destroyed before the next one is built.
            controller.pause().stop().destroy();
        }
    }
}
