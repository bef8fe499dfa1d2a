/*
 * A recording loop driven by a volatile state field. Other threads request changes through
 * startRecording, stopRecording and release, and the loop on this thread makes the matching
 * AudioRecord calls. In RECORD it creates the recorder on one pass and starts it on the next. In
 * RECORDING it reads into one direct buffer, sets its position to the byte count and hands it to
 * each listener while holding the list's lock. STOP and RESET stop the recorder, and RESET also
 * drops it so RECORD builds a new one. After the thread is interrupted, the loop releases any
 * recorder left and ends in DESTROYED.
 */
package com.talbemex.dms.helpers.audiohelper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

class AudioServiceThread extends Thread {
    private static final String TAG = "AudioServiceThread";
    private final AudioConfiguration mConfiguration;
    private final List<AudioServiceListenerBase> mListeners;
    /**
     * Volatile because binder calls write it from other threads while the loop reads it on every
     * pass.
     */
    private volatile AudioService.AudioState mState = AudioService.AudioState.State_UNINITIALIZED;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            currentThread().setName("AudioServiceThread");

            final int periodicSize = mConfiguration.getPeriodicNotificationSize();
            // One direct buffer is reused for every read, so listeners must copy anything they
            // keep.
            ByteBuffer buffer = ByteBuffer.allocateDirect(periodicSize);

            while (!Thread.interrupted()) {
                int count;

                switch (getAudioState()) {
                    case State_UNINITIALIZED:
                    case State_DESTROY:
                    case State_DESTROYED:
                        // These states loop again at once, with no sleep, until the state changes
                        // or the thread is interrupted.
                        break;
                    case State_INITIALIZED:
                    case State_STOPPED:
                        // Idle states poll every 200 ms for a start request.
                        sleepThread(200);
                        break;
                    case State_RECORD:
                        // The recorder is created in one pass and started in the next
                        if (mRecorder == null) {
                            mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                    mConfiguration.getSampleRate(),
                                    mConfiguration.getChannels(),
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    mConfiguration.getBufferSize());

                            // A recorder that failed to initialize is released, and RECORD tries
                            // again on a later pass.
                            if (mRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                                mRecorder.release();
                                mRecorder = null;
                                // Pause before RECORD tries again, as after a reset.
                                sleepThread(250);
                            }
                            break;
                        }

                        try {
                            mRecorder.startRecording();
                        } catch (IllegalStateException s) {
                            Log.e(TAG, "Couldn't get AudioRecord instance", s);
                            // The state stays RECORD, so the next pass calls startRecording again
                            // on the same recorder.
                            break;
                        }

                        setAudioState(AudioService.AudioState.State_RECORDING);
                        break;
                    case State_RECORDING:
                        // read returns the number of bytes read or a negative error code, and any
                        // error moves the loop to RESET.
                        count = mRecorder.read(buffer, periodicSize);

                        if (count < 0) {
                            setAudioState(AudioService.AudioState.State_RESET);
                        } else {
                            ((Buffer) buffer).position(count);

                            // Holding the list's lock is how a synchronizedList must be iterated.
                            // It keeps binder-thread adds and removes out while the callbacks run.
                            synchronized (mListeners) {
                                for (AudioServiceListenerBase listener : mListeners) {
                                    listener.onUpdateBuffer(buffer);
                                }
                            }
                        }
                        break;
                    case State_STOP:
                        try {
                            mRecorder.stop();
                            setAudioState(AudioService.AudioState.State_STOPPED);
                        } catch (IllegalStateException s) {
                            // If stop throws, the state drops to UNINITIALIZED, which leaves the
                            // loop idle until it is released or restarted.
                            setAudioState(AudioService.AudioState.State_UNINITIALIZED);
                        }
                        break;
                    case State_RESET:
                        try {
                            mRecorder.stop();
                        } catch (IllegalStateException s) {
                            setAudioState(AudioService.AudioState.State_UNINITIALIZED);
                            mRecorder = null;
                            break;
                        }

                        mRecorder.release();
                        mRecorder = null;
                        sleepThread(250);

                        // Unless a stop was requested meanwhile, the next pass builds a new
                        // recorder and records again.
                        if (getAudioState() != AudioService.AudioState.State_STOP) {
                            setAudioState(AudioService.AudioState.State_RECORD);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Reached only after the thread is interrupted. A recorder this loop created while
            // release ran is released here.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            setAudioState(AudioService.AudioState.State_DESTROYED);
        }
    };
    private AudioRecord mRecorder;

    public AudioServiceThread(AudioConfiguration configuration, List<AudioServiceListenerBase> listeners) {
        this.mConfiguration = configuration;
        // Starts in INITIALIZED, so startRecording can move it to RECORD before or after start().
        this.setAudioState(AudioService.AudioState.State_INITIALIZED);
        this.mListeners = listeners;
    }

    private void setAudioState(AudioService.AudioState audioState) {
        mState = audioState;
    }

    private void sleepThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // keeps the stop signal for the loop's check
            Thread.currentThread().interrupt();
        }
    }

    public AudioService.AudioState getAudioState() {
        return mState;
    }

    /**
     * Sets UNINITIALIZED so the loop stops using the recorder, then interrupts the thread. It then
     * stops and releases the recorder from the calling thread. An IllegalStateException from stop
     * is ignored and skips that release.
     */
    public void release() {
        setAudioState(AudioService.AudioState.State_UNINITIALIZED);

        try {
            interrupt();
            if (null != mRecorder) {
                mRecorder.stop();
                mRecorder.release();
            }
        } catch (IllegalStateException s) {
            //Do nothing
        }
    }

    @Override
    public void run() {
        // Thread.run without a target Runnable does nothing, so mRunnable supplies the real body.
        super.run();
        mRunnable.run();
    }

    public void startRecording() {
        AudioService.AudioState audioState = getAudioState();

        // Only the idle states move to RECORD; a call made while recording or resetting is
        // ignored.
        if (audioState == AudioService.AudioState.State_STOPPED || audioState == AudioService.AudioState.State_INITIALIZED) {
            setAudioState(AudioService.AudioState.State_RECORD);
        }
    }

    public void stopRecording() {
        // Only RECORDING moves to STOP; a request made during RECORD or RESET is dropped.
        if (getAudioState() == AudioService.AudioState.State_RECORDING) {
            setAudioState(AudioService.AudioState.State_STOP);
        }
    }
}
