/*
 * Tests AudioService and its recording thread, AudioServiceThread, as AudioHelper clients bind to
 * it, start and stop. All clients share one recording, read at the client's sample rate, which
 * ends when stopped or when the service is destroyed. Robolectric's bindService is pointed at the
 * service's binder with setComponentNameAndServiceForBindService. Clients receive their buffers on
 * the main looper, so tests idle it while waiting. The recording thread is read from the service's
 * private field by reflection.
 */
package com.talbemex.dms.helpers.audiohelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.AudioRecord;
import android.os.Looper;

import com.eldazo.scanner.controller.ScanRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceThreadTest {

    @Test
    public void stopWhileTheFailingMicrophoneIsResetEndsTheRecordingThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.setupService(AudioService.class);
        // Binding to AudioService now returns this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        // Every read fails, so the thread keeps resetting the recorder.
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
        // Idling delivers the service connection, after which the recording thread is in the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
        AudioServiceThread thread = ReflectionHelpers.getField(service, "mRecordingThread");
        // each failed read resets the recorder with a 250 ms pause: the stop arrives in that pause
        for (int i = 0; i < 400 && !(thread.getAudioState() == AudioService.AudioState.State_RESET
                && thread.getState() == Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(5);
        }

        helper.stop();
        // Waits at most one second; a thread still alive after that fails the test.
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void everyClientGetsTheSharedRecordingUntilItStops() throws Exception {
        // An empty sample array still lets every read deliver buffers.
        ScanRig.microphone(new short[0]);
        List<Integer> first = new ArrayList<>(), second = new ArrayList<>();
        AudioHelper one = client(first, 16000), two = client(second, 16000);
        one.start();
        two.start();
        await(() -> !first.isEmpty() && !second.isEmpty());
        // After one client stops, the main looper is idled so the stop takes effect, and then the
        // second list is cleared. More than 5 fresh buffers show that the recording kept going for
        // the other client.
        one.stop();
        shadowOf(Looper.getMainLooper()).idle();
        second.clear();
        await(() -> second.size() > 5);
        two.stop();
    }

    @Test
    public void theClientsSampleRateIsCaptured() throws Exception {
        ScanRig.microphone(new short[0]);
        List<Integer> sizes = new ArrayList<>();
        AudioHelper helper = client(sizes, 8000);
        helper.start();
        await(() -> !sizes.isEmpty());
        // The first buffer's position counts bytes: 8000 samples/s × 0.125 s = 1000 samples, and ×
        // 2 bytes = 2000.
        helper.stop();
        // 125 ms of 8 kHz 16-bit mono
        assertEquals(2000, (int) sizes.get(0));
    }

    @Test
    public void stopBeforeTheServiceConnectsUnbinds() throws Exception {
        ServiceController<AudioService> service = silentService();
        AudioHelper helper = client(new ArrayList<>(), 16000);
        // Start and stop run back to back without idling, so the stop comes before the connection
        // is delivered. After idling, no connection may remain bound.
        helper.start();
        helper.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // Robolectric still connects the unbound connection; the system destroys an unbound service
        service.destroy();
    }

    @Test
    public void destroyingTheServiceEndsItsRecordingThread() throws Exception {
        ServiceController<AudioService> service = silentService();
        List<Integer> sizes = new ArrayList<>();
        client(sizes, 16000).start();
        await(() -> !sizes.isEmpty());
        AudioServiceThread thread = ReflectionHelpers.getField(service.get(), "mRecordingThread");

        // Destroying the service must end the thread within one second.
        service.destroy();
        thread.join(1000);
        assertFalse(thread.isAlive());
        // a client's call once the thread is gone does nothing
        ((AudioService.AudioServiceClientBinder) service.get().onBind(null)).stopRecording();
    }

    /** The service clients bind to, its microphone playing silence. */
    private static ServiceController<AudioService> silentService() {
        Application app = RuntimeEnvironment.getApplication();
        ScanRig.microphone(new short[0]);
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.get().onBind(null));
        return service;
    }

    /** A client at the rate, mono, noting the size of each buffer it gets. */
    private static AudioHelper client(List<Integer> sizes, int sampleRate) {
        return new AudioHelper(sampleRate, 1) {
            @Override
            public void onAudioBuffer(ByteBuffer buffer) {
                // The buffer's position after the write is the number of bytes it holds.
                sizes.add(buffer.position());
            }
        };
    }

    /** Runs the main looper, where clients get their buffers, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s, idling the main looper each round so that queued
        // buffers reach the clients.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
