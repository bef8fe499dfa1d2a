/*
 * Tests ScanActivity, the scan screen, under Robolectric, with ScanRig supplying the camera and
 * frames and BackendStandIn answering backend calls. Dots are stored through ScannerApi.saveDot.
 * The screen is opened either directly with a mode extra or through home's Scan button. Its
 * preview view is then handed to ScanRig, and ScanRig.scan or ScanRig.show feeds a frame and
 * returns, or waits for, the outcome. tearDown releases the rig and then switches auto zoom on for
 * the screen in opened, so every test here opens a screen and sets that field.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.widget.sensor.ScanPosition;
import com.eldazo.scanner.common.widget.sensor.provider.FusedOrientationSensor;
import com.eldazo.scanner.soundscan.SoundScanService;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * The last scan screen built by open or fromHome; tearDown reads it after each test.
     */
    private ScanActivity opened;

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        // Only camera and location are granted; the test that checks the sound scan grants
        // RECORD_AUDIO itself.
        ScanRig.install(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        ScanRig.release();
        // the screen's auto-zoom timer (15 s after each resume) outlives the test: it finds auto zoom on and stays still
        opened.autoZoomOn = true;
    }

    private ActivityController<ScanActivity> open(String mode) {
        // The mode ("admin" or "user") goes under the same extra key that the result screens are
        // later checked with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("", mode);
        // setup takes the screen through create, start and resume, so its camera and timers are
        // running once this returns.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        opened = controller.get();
        return controller;
    }

    /** The scan screen as home's Scan button opens it. */
    private ScanActivity fromHome() throws Exception {
        MscoMainActivity home = Robolectric.buildActivity(MscoMainActivity.class).setup().get();
        home.findViewById(R.id.btn_scan_user).performClick();
        opened = (ScanActivity) Screens.next();
        // preview passes the screen's camera view to ScanRig before any frame is fed.
        return preview(opened);
    }

    /**
     * Stores a dot locally with only its sequence number and id; the admin test builds a fuller
     * map when it needs a title and target.
     */
    private static void saveDot(int dotSeq, String dotId) {
        HashMap<String, Object> dot = new HashMap<>();
        dot.put("dotSeq", dotSeq);
        dot.put("dotId", dotId);
        new ScannerApi(RuntimeEnvironment.getApplication()).saveDot(dot);
    }

    private ScanActivity preview(ScanActivity scan) {
        ScanRig.showPreview(((ViewGroup) scan.findViewById(R.id.cameraContainer)).getChildAt(0));
        return scan;
    }

    @Test
    public void adminScanOfAGenuineDotShowsItsResultSavesItAndScansAgainAsAdmin() throws Exception {
        HashMap<String, Object> dot = new HashMap<>();
        dot.put("dotSeq", 1001);
        dot.put("dotId", "MSCO-1001");
        dot.put("dotTitle", "Welcome");
        dot.put("serviceTarget", "https://www.vendor.example/contents/welcome.html");
        new ScannerApi(RuntimeEnvironment.getApplication()).saveDot(dot);
        preview(open("admin").get());

        // A QR frame carrying the stored id leads to MscoResultActivity with the admin mode passed
        // on, and the scan is written to history with the stored title.
        Intent result = ScanRig.scan(ScanRig.qrFrame("MSCO-1001"));
        assertEquals(MscoResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("admin", result.getStringExtra(""));
        assertEquals("Welcome", ScanRig.historyRow("MSCO-1001").getString("dotTitle"));

        // The result screen's exit button starts a new scan in the same mode and finishes the
        // result screen.
        Activity shown = Screens.open(result);
        shown.findViewById(R.id.btn_exit_result).performClick();
        Intent again = shadowOf(shown).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("admin", again.getStringExtra(""));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void backOnEitherResultScreenReturnsAPlainUserToScanningAsAUser() throws Exception {
        // Opened only so tearDown has a screen; the result screens are started directly below.
        open("user");
        // Both result screens consume back (onKeyDown returns true) and restart scanning in the
        // mode they were opened with.
        for (Class<?> screen : Arrays.asList(MscoResultActivity.class, MscoQrResultActivity.class)) {
            Activity shown = Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("", "user"));
            assertTrue(shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals("user", shadowOf(shown).getNextStartedActivity().getStringExtra(""));
        }
    }

    @Test
    public void barcodeIsReadOnceTheScreensOwnSettingsSwitchBarcodesOn() throws Exception {
        saveDot(1001, "MSCO-1001");
        ScanActivity scan = fromHome();
        scan.findViewById(R.id.setting_btn).performClick();
        // Settings is started for a result, and the request intent is kept so the result can be
        // delivered against it.
        Intent opened = shadowOf(scan).getNextStartedActivityForResult().intent;
        ScanPreferenceActivity settings = (ScanPreferenceActivity) Screens.next();
        ((CheckBoxPreference) settings.findPreference("BarCodeRecog")).setChecked(true);
        settings.findViewById(R.id.btnMenuBack).performClick();
        // The settings' result intent is delivered to the scan screen; the barcode frame below is
        // fed only after this delivery.
        shadowOf(scan).receiveResult(opened, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        Intent result = ScanRig.scan(ScanRig.codeFrame("MSCO-1001", BarcodeFormat.CODE_128));
        assertEquals(MscoResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void dotTheBackendBlockedIsResolvedAsAnUnknownCodeAndNotShownAsGenuine() throws Exception {
        saveDot(1003, "MSCO-1003");
        // Listing the id in "blockDotList" makes the scan fail to resolve even though the dot is
        // stored locally.
        CommonUtil.setPrefStringSet(RuntimeEnvironment.getApplication(), "blockDotList", new HashSet<>(Arrays.asList("MSCO-1003")));
        fromHome();
        // show waits on the condition because this outcome is a toast, not a started activity.
        ScanRig.show(ScanRig.qrFrame("MSCO-1003"), () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Resolve Error: Error_Invalid_Response", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionsThePermissionScreenOpensAndTheCameraAfterIt() throws Exception {
        // With both permissions denied, opening the screen starts PermissionActivity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ScanActivity> controller = open("user");
        assertEquals(PermissionActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting the permissions and then pausing and resuming is enough for the screen to open
        // the camera on resume.
        controller.pause().resume();
        preview(controller.get());
        assertTrue(ScanRig.camera() != null);
    }

    @Test
    public void screenStartsTheSoundScanOnceAndHoldsItsWakeLockAndTimersOnlyWhileShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<ScanActivity> controller = open("user");
        int started = 0;
        // Counts only SoundScanService among all the services started, so a second start of it
        // would give 2.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started += SoundScanService.class.getName().equals(service.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, started);

        controller.pause();
        // Pausing releases the wake lock. Scheduling on the auto-zoom timer then throws
        // IllegalStateException, which shows the timer was cancelled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // the auto zoom's start timer (15 s after each resume) stops with the screen, or it zooms a closed camera
        assertThrows(IllegalStateException.class, () -> opened.autoZoomStartTimer.schedule(new AutoZoomStartTimerTask(opened), 60000));
        controller.resume();
        // Resuming holds the wake lock again.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // the help popup's timer takes no more tasks once the screen is gone
        controller.pause().stop().destroy();
        // After destroy, helpTimer rejects new tasks in the same way.
        assertThrows(IllegalStateException.class, () -> opened.helpTimer.schedule(new HelpTimerTask(opened), 60000));
    }

    @Test
    public void flashAndZoomChangeTheCameraParameters() throws Exception {
        ScanActivity scan = preview(open("user").get());
        // The camera ScanRig handed to the screen, so its parameters show what the buttons set.
        Camera camera = ScanRig.camera();

        scan.findViewById(R.id.btnFlash).performClick();
        // The flash is applied asynchronously, hence the wait; the choice is also saved as
        // "isDotCameraFlash".
        ScanRig.waitFor(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
        assertTrue(CommonUtil.getPrefBoolean(scan, "isDotCameraFlash", false));

        SeekBar zoom = scan.findViewById(R.id.cameraZoomSeekbar);
        // Four zoom steps; setting progress 3 sets the camera zoom to 3 directly.
        assertEquals(4, zoom.getMax());
        zoom.setProgress(3);
        assertEquals(3, camera.getParameters().getZoom());
        // auto zoom steps back down from above a third of the maximum, every 100 ms
        scan.findViewById(R.id.btnAutoZoom).performClick();
        shadowOf(scan.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Worked through: a third of the maximum is 4/3, about 1.33; within 200 ms two steps take
        // the zoom from 3 to 2 to 1, and 1 is no longer above a third, so stepping stops there.
        assertEquals(1, camera.getParameters().getZoom());
    }

    @Test
    public void helpLayerGuideTextAndTiltFollowTheUser() throws Exception {
        // Registers an accelerometer and a magnetometer with the shadow sensor manager, so the
        // screen's orientation provider has sensors to listen to.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(compass);
        // the app's one sensor provider keeps the first screen's sensor service
        ReflectionHelpers.setStaticField(FusedOrientationSensor.class, "instance", null);
        ScanActivity scan = open("user").get();

        // The first guide message appears only after a delay, so the test waits for it.
        ScanRig.waitFor(() -> scan.getString(R.string.scan_guide_msg_1).equals(((TextView) scan.findViewById(R.id.tvInfoMsg)).getText().toString()));
        scan.findViewById(R.id.btnScanInfo).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scanHelpLayer).getVisibility());
        scan.findViewById(R.id.btnPopupConfirm).performClick();
        assertEquals(View.GONE, scan.findViewById(R.id.scanHelpLayer).getVisibility());

        // Gravity of 9.81 along the y axis with these compass values must make the screen report
        // ScanPosition.TOP.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 9.81f, 0}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] {0, 20, -40}).build());
        assertEquals(ScanPosition.TOP, scan.scanPosition);
    }
}
