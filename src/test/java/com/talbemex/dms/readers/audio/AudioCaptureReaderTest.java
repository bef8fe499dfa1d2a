/*
 * Feeds samples into the microphone through a ShadowAudioRecord source and reads them along the
 * app's whole audio path. AudioHelper binds to AudioService, receives buffers on the main looper
 * and passes each one to AudioCaptureReader.processAudioSamples, whose onRead and onError append
 * to one list. Each test checks that list for a DTMF payload or for silence.
 */
package com.talbemex.dms.readers.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.eldazo.scanner.controller.ScanRig;
import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.helpers.audiohelper.AudioService;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioCaptureReaderTest {

    @Test
    public void dtmfPayloadFromTheMicrophoneReachesOnRead() throws Exception {
        // The payload read is the digits between * and #.
        assertEquals(Arrays.asList("2580"), readFromMicrophone(ScanRig.dtmf("*2580#")));
    }

    @Test
    public void silenceReachesNoRead() throws Exception {
        // 16000 zero samples, one second at the reader's 16 kHz, must produce neither a read nor
        // an error.
        assertEquals(Collections.emptyList(), readFromMicrophone(new short[16000]));
    }

    /**
     * Plays the samples into the microphone, then silence, through the app's AudioHelper,
     * AudioService and AudioCaptureReader; returns the payloads read.
     */
    private static List<String> readFromMicrophone(final short[] pcm) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.setupService(AudioService.class).onBind(null));
        // Counts the samples served across all reads. It is atomic because the recorder thread
        // writes it while the test thread reads it.
        final AtomicInteger played = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                // As on a device, the recorder writes from the buffer's start.
                for (int i = 0; i < sizeInBytes; i += 2) {
                    int n = played.getAndIncrement();
                    // Past the end of pcm, zeros are served, which is how the wait below adds
                    // trailing silence.
                    short sample = n < pcm.length ? pcm[n] : 0;
                    // Writes 16-bit samples little-endian, low byte first, at absolute indexes.
                    buffer.put(i, (byte) sample).put(i + 1, (byte) (sample >> 8));
                }
                try {
                    // A 2 ms pause per read paces the reads.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        final List<String> payloads = new ArrayList<>();
        final AudioCaptureReader reader = new AudioCaptureReader(16777216, null, 16000, 1) {
            @Override
            public void onRead(List<ReadResult> results) {
                for (ReadResult result : results) {
                    payloads.add(result.getDecodedPayload().getPayloadString());
                }
            }

            @Override
            public void onError(ReaderError error) {
                // Errors go into the same list, so a failing assertion shows them next to any
                // payload.
                payloads.add(error.toString());
            }
        };
        AudioHelper helper = new AudioHelper() {
            @Override
            public void onAudioBuffer(ByteBuffer buffer) {
                try {
                    reader.processAudioSamples(buffer);
                } catch (ReaderException e) {
                    // A ReaderException fails the test as an AssertionError.
                    throw new AssertionError(e);
                }
            }
        };
        helper.start();
        long deadline = System.currentTimeMillis() + 20000;
        // Waits until the whole input plus 16000 samples of silence (one more second) has been
        // read, or until 20 s have passed. Idling the main looper each round delivers the buffers
        // to the reader.
        while (played.get() < pcm.length + 16000 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        helper.stop();
        shadowOf(Looper.getMainLooper()).idle();
        return payloads;
    }

}
