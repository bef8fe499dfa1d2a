package com.talbemex.dms.helpers.audiohelper;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.AudioRecord;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceThreadTest {

    @Test
    public void stopWhileTheFailingMicrophoneIsResetEndsTheRecordingThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.setupService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                return AudioRecord.ERROR;
            }
        });
        AudioHelper helper = new AudioHelper() {
            @Override
            public void onAudioBuffer(ByteBuffer buffer) {
            }
        };
        helper.start();
        shadowOf(Looper.getMainLooper()).idle();
        AudioServiceThread thread = ReflectionHelpers.getField(service, "mRecordingThread");
        // each failed read resets the recorder with a 250 ms pause: the stop arrives in that pause
        for (int i = 0; i < 400 && !(thread.getAudioState() == AudioService.AudioState.State_RESET
                && thread.getState() == Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(5);
        }

        helper.stop();
        thread.join(1000);
        assertFalse(thread.isAlive());
    }
}
