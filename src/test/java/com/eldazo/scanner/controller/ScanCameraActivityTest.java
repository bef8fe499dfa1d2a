/*
 * Tests ScanCameraActivity, the dot camera screen, using ScanRig for the camera and frames and
 * BackendStandIn for the backend. All three permissions are granted, and the "BarCodeRecog"
 * preference is switched on so that QR codes are read. open builds the screen and hands its
 * surfaceView to ScanRig as the preview. Tests then feed frames or press controls and check the
 * started activity, toasts, camera parameters and guide text. tearDown releases the rig after each
 * test so the next one starts fresh.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.common.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanCameraActivityTest {
    /**
     * The permissions granted before each test; the permission test denies the same set.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        ScanRig.install(PERMISSIONS);
        // the setting that adds QR codes to what the dot camera reads
        CommonUtil.setPrefBoolean(RuntimeEnvironment.getApplication(), "BarCodeRecog", true);
    }

    @After
    public void tearDown() {
        ScanRig.release();
    }

    private static ScanCameraActivity open() {
        // The preview must be handed to ScanRig before any frame or camera check.
        ScanCameraActivity scan = Robolectric.buildActivity(ScanCameraActivity.class).setup().get();
        ScanRig.showPreview(scan.findViewById(R.id.surfaceView));
        return scan;
    }

    @Test
    public void qrCodeOpensItsResolvedPageAndIsSavedToHistory() throws Exception {
        open();
        // No dot is saved locally here, so the page target and the title come from the backend's
        // answer; a resolved QR opens WebViewActivity with that target as the "url" extra.
        Intent page = ScanRig.scan(ScanRig.qrFrame("MSCO-1001"));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.vendor.example/contents/welcome.html", page.getStringExtra("url"));
        assertEquals("Welcome", ScanRig.historyRow("MSCO-1001").getString("dotTitle"));
    }

    @Test
    public void unknownPayloadGivesTheResolveErrorAndScanningGoesOn() throws Exception {
        open();
        // An id the backend does not know ends in the resolve-error toast; the next QR is still
        // read, so a failed resolve does not stop the reader.
        ScanRig.show(ScanRig.qrFrame("MSCO-0000"), () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Resolve Error: Error_Invalid_Response", ShadowToast.getTextOfLatestToast());
        assertEquals(WebViewActivity.class.getName(), ScanRig.scan(ScanRig.qrFrame("MSCO-1001")).getComponent().getClassName());
    }

    @Test
    public void focusZoomAndFlashWorkTheCamera() throws Exception {
        ScanCameraActivity scan = open();
        Camera camera = ScanRig.camera();
        // Tapping the preview requests autofocus, which happens asynchronously, hence the wait.
        scan.findViewById(R.id.surfaceView).performClick();
        ScanRig.waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());

        SeekBar zoom = scan.findViewById(R.id.cameraZoomSeekbar);
        assertEquals(4, zoom.getMax());
        zoom.setProgress(3);
        assertEquals(3, camera.getParameters().getZoom());
        // auto zoom steps back down from above a third of the maximum, every 100 ms
        scan.findViewById(R.id.autoZoomButton).performClick();
        shadowOf(scan.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, camera.getParameters().getZoom());

        // Torch mode also shows the flash info layer with the "on" message.
        scan.findViewById(R.id.flashButton).performClick();
        ScanRig.waitFor(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.flash_info_layer).getVisibility());
        assertEquals(scan.getString(R.string.flash_info_on), ((TextView) scan.findViewById(R.id.flash_info_txt)).getText().toString());
    }

    @Test
    public void guideTextTakesTurnsWithBothMessages() throws Exception {
        ScanCameraActivity scan = open();
        TextView guide = scan.findViewById(R.id.tvInfoMsg);
        ScanRig.waitFor(() -> guide.getText().length() > 0);
        String first = guide.getText().toString();
        // the screen's timer, every 6 s
        new DelayedUiTask(scan).run();
        Screens.idle();
        String second = guide.getText().toString();
        new DelayedUiTask(scan).run();
        Screens.idle();
        assertEquals(scan.getString(R.string.scan_guide_msg_1) + "|" + scan.getString(R.string.scan_guide_msg_2) + "|" + first,
                first + "|" + second + "|" + guide.getText());
    }

    @Test
    public void permissionScreenOpensOnlyUntilItsPermissionsAreGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With everything denied, onCreate starts PermissionActivity.
        shadowOf(app).denyPermissions(PERMISSIONS);
        ActivityController<ScanCameraActivity> controller = Robolectric.buildActivity(ScanCameraActivity.class).setup();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        // only onCreate opens it; later resumes check again
        shadowOf(app).clearNextStartedActivities();

        shadowOf(app).grantPermissions(PERMISSIONS);
        // The permission screen's OK result arrives with the permissions now granted. The resume
        // after it must not ask again and must build cameraApi.
        shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_OK, null);
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(controller.get().cameraApi);
        // the background sound scan is stopped in this app
        assertEquals(app.getPackageName(), shadowOf(app).getNextStoppedService().getPackage());
    }

    @Test
    public void returnFromSettingsRebuildsTheCamera() throws Exception {
        ScanCameraActivity scan = open();
        scan.findViewById(R.id.setting_btn).performClick();
        Intent settings = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        // An OK result from settings, even with an empty intent, makes the screen rebuild both its
        // camera and its video reader.
        shadowOf(scan).receiveResult(settings, Activity.RESULT_OK, new Intent());
        assertTrue(scan.cameraApi != null && scan.videoCaptureReader != null);
    }
}
