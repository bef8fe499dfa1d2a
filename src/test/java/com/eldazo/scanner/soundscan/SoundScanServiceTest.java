/*
 * Plays DTMF keys into the microphone through ScanRig and checks what SoundScanService does with
 * the payload between * and #. It looks the code up among dots stored by ScannerApi or at the
 * backend, vibrates, shows a foreground notification and starts a page with the target url. The
 * service also starts a second service, api.service.SoundScanService, whose status messages pause
 * or resume listening. listen sets the service and watchdogStart fields that the tests and
 * tearDown read, so every test must create the service before it ends.
 */
package com.eldazo.scanner.soundscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.controller.ScanResultHistoryActivity;
import com.eldazo.scanner.controller.ScanRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SoundScanServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SoundScanService> service;
    private Intent watchdogStart;

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Destroys the service that each test created; a test that leaves service null fails here.
        service.destroy();
    }

    @Test
    public void storedDotPayloadAlertsAndOpensItsPage() throws Exception {
        HashMap<String, Object> dot = new HashMap<>();
        dot.put("dotSeq", 7001);
        dot.put("dotId", "7001");
        dot.put("dotTitle", "Sound menu");
        dot.put("serviceTarget", "www.vendor.example/contents/menu.html");
        // The dot is stored before listening, so code 7001 is found on the device.
        new ScannerApi(app).saveDot(dot);

        Intent page = listen("*7001#");
        assertEquals("http://www.vendor.example/contents/menu.html", page.getStringExtra("url"));
        assertEquals(7001, page.getIntExtra("dotSeq", 0));
        // The first action of the foreground notification carries the close label.
        assertEquals(app.getString(R.string.bg_scan_tap_close), shadowOf(service.get()).getLastForegroundNotification().actions[0].title.toString());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void unknownPayloadIsLookedUpAtTheBackendAndKeptOffline() throws Exception {
        // Code 4004 is not stored, so the url and title come from the backend. Afterwards
        // loadDotById finds the dot, which shows it is kept for offline use.
        Intent page = listen("*4004#");
        assertEquals("https://www.vendor.example/contents/coupon.html", page.getStringExtra("url"));
        assertEquals("Sound coupon", page.getStringExtra("title"));
        assertNotNull(new ScannerApi(app).loadDotById("4004"));
    }

    @Test
    public void watchdogStopAudioPausesTheListener() throws Exception {
        // With no keys, listen returns once the service has started and watchdogStart has been
        // recorded.
        listen(null);
        com.eldazo.scanner.api.service.SoundScanService watchdog =
                Robolectric.buildService(com.eldazo.scanner.api.service.SoundScanService.class, watchdogStart).create().startCommand(0, 1).get();
        assertEquals("com.eldazo.scanner.BGSoundScanListener", watchdogStart.getAction());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("com.eldazo.scanner"));

        // The status goes through the main looper, after which the watchdog's request shows up as
        // a started service with the pause action. That intent is then handed to the listener.
        watchdog.sendStatus("Stop Audio");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pause = shadowOf(app).getNextStartedService();
        assertEquals("com.eldazo.scanner.service.wrapper.sound.action.pauseforeground", pause.getAction());
        service.withIntent(pause).startCommand(0, 2);
        // The pause is seen as exactly one service connection having been unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void watchdogMessagesWithoutMicrophonePermissionKeepTheServiceRunning() {
        // Without microphone permission, each status goes out as a local broadcast on "my-event"
        // with a "Sender: " prefix. The service start that the broadcast leads to is fed back to
        // the listener, and the test passes when neither start command throws.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        service = Robolectric.buildService(SoundScanService.class).create();
        // Cleared so that the next started service read is the one each broadcast causes.
        shadowOf(app).clearStartedServices();
        for (String status : new String[] {"Stop Audio", "Start Audio"}) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("my-event").putExtra("message", "Sender: " + status));
            shadowOf(Looper.getMainLooper()).idle();
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        }
    }

    @Test
    public void destroyReleasesTheReaderAndStopsTheWatchdog() throws Exception {
        listen(null);
        // The reader is taken before destroy, because its detector field is checked to be null
        // afterwards.
        Object reader = service.get().captureReader;
        service.destroy();
        assertNull(ReflectionHelpers.getField(reader, "mDetector"));
        // The stopped service must be the watchdog that listen recorded.
        assertEquals(watchdogStart.getAction(), shadowOf(app).getNextStoppedService().getAction());
    }

    /**
     * Opens a scan screen, which starts the sound scan service, then plays the DTMF keys into the microphone and
     * returns the screen the service opens (null for no keys: returns once the service listens).
     */
    private Intent listen(String keys) throws Exception {
        // A null keys value plays an empty DTMF sequence.
        ScanRig.microphone(ScanRig.dtmf(keys == null ? "" : keys));
        Robolectric.buildActivity(ScanResultHistoryActivity.class).setup();
        // The scan screen's start request is used as the service's intent; the start that follows
        // it is the watchdog's.
        service = Robolectric.buildService(SoundScanService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        watchdogStart = shadowOf(app).getNextStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        // Started services are cleared so that later reads see only new starts.
        shadowOf(app).clearStartedServices();
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper and returning the first
        // activity started. The loop is skipped when keys is null.
        for (int i = 0; keys != null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(app).getNextStartedActivity();
            if (page != null) {
                return page;
            }
            Thread.sleep(10);
        }
        return null;
    }

}
