package com.eldazo.scanner.soundscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.controller.ScanResultHistoryActivity;
import com.talbemex.dms.helpers.audiohelper.AudioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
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
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.setupService(AudioService.class).onBind(null));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void storedDotPayloadAlertsAndOpensItsPage() throws Exception {
        HashMap<String, Object> dot = new HashMap<>();
        dot.put("dotSeq", 7001);
        dot.put("dotId", "7001");
        dot.put("dotTitle", "Sound menu");
        dot.put("serviceTarget", "www.vendor.example/contents/menu.html");
        new ScannerApi(app).saveDot(dot);

        Intent page = listen("*7001#");
        assertEquals("http://www.vendor.example/contents/menu.html", page.getStringExtra("url"));
        assertEquals(7001, page.getIntExtra("dotSeq", 0));
        assertEquals(app.getString(R.string.bg_scan_tap_close), shadowOf(service.get()).getLastForegroundNotification().actions[0].title.toString());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void unknownPayloadIsLookedUpAtTheBackendAndKeptOffline() throws Exception {
        Intent page = listen("*4004#");
        assertEquals("https://www.vendor.example/contents/coupon.html", page.getStringExtra("url"));
        assertEquals("Sound coupon", page.getStringExtra("title"));
        assertNotNull(new ScannerApi(app).loadDotById("4004"));
    }

    @Test
    public void watchdogStopAudioPausesTheListener() throws Exception {
        listen(null);
        com.eldazo.scanner.api.service.SoundScanService watchdog =
                Robolectric.buildService(com.eldazo.scanner.api.service.SoundScanService.class, watchdogStart).create().startCommand(0, 1).get();
        assertEquals("com.eldazo.scanner.BGSoundScanListener", watchdogStart.getAction());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("com.eldazo.scanner"));

        watchdog.sendStatus("Stop Audio");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pause = shadowOf(app).getNextStartedService();
        assertEquals("com.eldazo.scanner.service.wrapper.sound.action.pauseforeground", pause.getAction());
        service.withIntent(pause).startCommand(0, 2);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /**
     * Opens a scan screen, which starts the sound scan service, then plays the DTMF keys into the microphone and
     * returns the screen the service opens (null for no keys: returns once the service listens).
     */
    private Intent listen(String keys) throws Exception {
        final short[] pcm = dtmf(keys == null ? "" : keys);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int played = 0;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i += 2, played++) {
                    short sample = played < pcm.length ? pcm[played] : 0;
                    buffer.put(i, (byte) sample).put(i + 1, (byte) (sample >> 8));
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        Robolectric.buildActivity(ScanResultHistoryActivity.class).setup();
        service = Robolectric.buildService(SoundScanService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        watchdogStart = shadowOf(app).getNextStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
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

    /** 100 ms of each DTMF key, each followed by 100 ms of silence, at 16 kHz. */
    private static short[] dtmf(String keys) {
        String[] rows = {"123A", "456B", "789C", "*0#D"};
        double[] low = {697, 770, 852, 941};
        double[] high = {1209, 1336, 1477, 1633};
        short[] pcm = new short[keys.length() * 3200];
        for (int k = 0; k < keys.length(); k++) {
            for (int row = 0; row < 4; row++) {
                int column = rows[row].indexOf(keys.charAt(k));
                for (int i = 0; column >= 0 && i < 1600; i++) {
                    pcm[k * 3200 + i] = (short) (8000 * (Math.sin(2 * Math.PI * low[row] * i / 16000)
                            + Math.sin(2 * Math.PI * high[column] * i / 16000)));
                }
            }
        }
        return pcm;
    }
}
