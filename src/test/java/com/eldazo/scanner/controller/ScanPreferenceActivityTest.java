/*
 * Drives the scanner's settings screens under Robolectric and checks what they store. The first
 * test opens settings from the scan screen's button the way the system would. It then reads the
 * check boxes of the laid-out preference list, taps one row and goes back. The second test picks a
 * sensor kind through a choice dialog and reads it from the default shared preferences. The list
 * helper must run before checked, since rows exist only after layout.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.widget.sensor.SensorPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanPreferenceActivityTest {

    /**
     * Reads the check box inside a row's view. The row is a child index, and it matches the
     * adapter position only because list lays out every row from the top.
     */
    private static boolean checked(ListView list, int row) {
        return ((CheckBox) list.getChildAt(row).findViewById(android.R.id.checkbox)).isChecked();
    }

    private static ListView list(Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        // A ListView makes its child views only during layout. The 4000-pixel height leaves room
        // for all eight rows, so none is left out or recycled.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void scannerSettingsShowTheStoredValuesStoreChangesAndReturnToTheScanner() throws Exception {
        // Both permissions are granted before the scan screen is built, so it can open its camera
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        CommonUtil.setPrefBoolean(RuntimeEnvironment.getApplication(), "VibrateAlarm", false);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scanner.findViewById(R.id.setting_btn).performClick();
        // The settings screen is started for a result, and Screens.open builds it from that same
        // intent.
        Intent opened = shadowOf(scanner).getNextStartedActivityForResult().intent;
        ScanPreferenceActivity settings = (ScanPreferenceActivity) Screens.open(opened);
        assertEquals(settings.getString(R.string.menu_header_title_setting), ((TextView) settings.findViewById(R.id.txtHeaderTitle)).getText().toString());

        ListView list = list(settings);
        assertEquals(8, list.getCount());
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        assertFalse(checked(list, 5));
        // Row 5 starts unchecked, and tapping it turns the stored AutoZoom flag on.
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertTrue(CommonUtil.getPrefBoolean(settings, "AutoZoom", false));

        settings.findViewById(R.id.btnMenuBack).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // the scanner's auto-zoom timer (15 s after its resume) outlives the test: it finds auto zoom on and stays still
        scanner.autoZoomOn = true;
    }

    @Test
    public void sensorSettingStoresTheKindTheScannerReads() {
        SensorPreferenceActivity sensor = Robolectric.buildActivity(SensorPreferenceActivity.class).setup().get();
        ListView list = list(sensor);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Clicking the row posts the choice dialog to the main looper, so idling shows it before
        // the latest dialog is read. The second idle runs the click on item 0.
        Screens.idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getListView().performItemClick(null, 0, 0);
        Screens.idle();
        assertEquals(SensorPreferenceActivity.orientationKey,
                PreferenceManager.getDefaultSharedPreferences(sensor).getString("preference_sensor", null));
    }
}
