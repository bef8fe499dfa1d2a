/*
 * A bound service that owns one recording thread and the list of listeners that receive its
 * buffers. Clients act through AudioServiceClientBinder. The first client calls initialize, which
 * validates a configuration and starts the thread, then calls startRecording and addListener. A
 * leaving client calls removeListener and then release. onDestroy ends the thread whatever
 * listeners remain.
 */
package com.talbemex.dms.helpers.audiohelper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioService extends Service {
    private final static String TAG = "AudioService";
    private AudioServiceThread mRecordingThread;
    /**
     * This list is passed by reference to the thread, which iterates it while holding the list's
     * own lock. An add or remove therefore waits until a read's callbacks have finished.
     */
    private final List<AudioServiceListenerBase> mListeners = Collections.synchronizedList(new ArrayList<>());
    private AudioConfiguration mConfiguration;
    private final IBinder mBinder = new AudioServiceClientBinder();

    private void startThread() {
        // Uses the configuration stored by the last successful initialize.
        mRecordingThread = new AudioServiceThread(mConfiguration, mListeners);
        mRecordingThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    @Override
    public void onDestroy() {
        // The system destroys the service once no client is bound, whether or not one released it.
        if (null != mRecordingThread) {
            mRecordingThread.release();
            mRecordingThread = null;
        }
        super.onDestroy();
    }

    enum AudioState {
        State_UNINITIALIZED,
        State_INITIALIZED,
        State_RECORD,
        State_RECORDING,
        State_STOP,
        State_STOPPED,
        State_RESET,
        State_DESTROY,
        State_DESTROYED
    }

    public class AudioServiceClientBinder extends Binder {
        public void addListener(AudioServiceListenerBase listener) {
            mListeners.add(listener);
        }

        /**
         * Also reports State_UNINITIALIZED when no thread exists, which a client takes as its cue
         * to configure the service.
         */
        public AudioState getAudioState() {
            if (null != mRecordingThread) {
                return mRecordingThread.getAudioState();
            }

            return AudioState.State_UNINITIALIZED;
        }

        /**
         * When validation fails, nothing is stored and no thread starts.
         */
        public boolean initialize(AudioConfiguration configuration) {

            if (configuration.validateSettings()) {
                mConfiguration = configuration;
                startThread();
                return true;
            }

            return false;
        }

        public void release() {
            // The thread is shared, so it ends only once no client listens any more.
            if (null != mRecordingThread && mListeners.isEmpty()) {
                AudioService.this.mRecordingThread.release();
                AudioService.this.mRecordingThread = null;
            }
        }

        public void removeListener(AudioServiceListenerBase listener) {
            mListeners.remove(listener);
        }

        /**
         * Creates the thread on demand, e.g. after release cleared it, reusing the stored
         * configuration.
         */
        public void startRecording() {
            if (null == AudioService.this.mRecordingThread) {
                AudioService.this.startThread();
            }

            mRecordingThread.startRecording();
        }

        public void stopRecording() {
            // Without a thread (none started yet, or released) nothing records.
            if (null != mRecordingThread) {
                mRecordingThread.stopRecording();
            }
        }
    }
}
