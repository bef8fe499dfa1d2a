/*
 * Runs the sound scan screen with RECORD_AUDIO granted and a microphone that plays test PCM. One
 * test plays a DTMF key sequence and waits for the screen to open the content it resolves. The
 * other checks the wave animation and the alarm flags that the screen reads from the settings.
 * Each test must assign controller, because tearDown takes the activity down through it.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.eldazo.msco.R;
import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.widget.WaveAnimation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class SoundScanActivityTest {
    private ActivityController<SoundScanActivity> controller;

    @Before
    public void setUp() throws Exception {
        // BackendStandIn answers the lookup that turns a heard payload into content.
        BackendStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // stops the microphone's recording thread
        controller.pause().stop().destroy();
    }

    @Test
    public void payloadHeardByTheMicrophoneOpensItsContent() throws Exception {
        // The source is set before the activity is built, so the first read already plays the
        // tones, and silence follows them.
        ScanRig.microphone(ScanRig.dtmf("*4004#"));
        controller = Robolectric.buildActivity(SoundScanActivity.class).setup();
        Intent[] page = new Intent[1];
        // Each check removes the started intent it reads, so other screens are passed over until
        // WebViewActivity starts.
        ScanRig.waitFor(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && page[0].getComponent().getClassName().equals(WebViewActivity.class.getName()));
        assertEquals("https://www.vendor.example/contents/coupon.html", page[0].getStringExtra("url"));
    }

    @Test
    public void waveMovesWhileShownAndLabelsFollowTheSettings() throws Exception {
        // An empty array makes the microphone return only silence.
        ScanRig.microphone(new short[0]);
        // Only create runs here, so the wave can be checked before the screen is shown.
        controller = Robolectric.buildActivity(SoundScanActivity.class).create();
        SoundScanActivity sound = controller.get();
        WaveAnimation wave = sound.findViewById(R.id.waveline);
        assertFalse(wave.isShowWave() || wave.getWaveShiftRatio() > 0);
        controller.start().resume().visible();
        Screens.idle();
        assertTrue(wave.isShowWave() && wave.getWaveShiftRatio() > 0);
        assertTrue(sound.soundAlarm && sound.vibrateAlarm);

        CommonUtil.setPrefBoolean(sound, "SoundAlarm", false);
        CommonUtil.setPrefBoolean(sound, "VibrateAlarm", false);
        // The alarm flags are read again on resume, so the stored false values show after pause
        // and resume.
        controller.pause().resume();
        assertFalse(sound.soundAlarm || sound.vibrateAlarm);
    }
}
