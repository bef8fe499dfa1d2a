/*
 * A per-client listener that copies each buffer from the recording thread and hands the copy over
 * through a Handler. The Handler is bound to the looper of the thread that built the listener.
 * onUpdateBuffer runs on the recording thread: it fills a recycled or new heap buffer and posts
 * it. ListenHandler then calls the helper's onAudioBuffer and the visualizer, and puts the buffer
 * back in mBufferQueue for reuse. The copy is needed because the thread reuses one direct buffer
 * for every read.
 */
package com.talbemex.dms.helpers.audiohelper;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

class AudioServiceListener implements AudioServiceListenerBase {
    private static final String TAG = "AudioServiceListener";
    private final AudioHelper mHelper;
    private final AudioConfiguration mConfig;
    /**
     * A pool of buffers already delivered. The handler thread adds to it and the recording thread
     * takes from it, hence the copy-on-write list.
     */
    private final CopyOnWriteArrayList<ByteBuffer> mBufferQueue;
    private final ListenHandler mListenHandler = new ListenHandler(this);
    private IAudioVisualizerListener mAudioVisualizer;

    public AudioServiceListener(AudioConfiguration config, AudioHelper helper) {
        this.mConfig = config;
        this.mHelper = helper;
        this.mBufferQueue = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onUpdateBuffer(ByteBuffer buffer) {
        ByteBuffer copy = null;

        // Reuse a previously delivered buffer when one is available
        try {
            // On an empty list this throws ArrayIndexOutOfBoundsException, which here only means
            // there is no buffer to reuse.
            copy = mBufferQueue.remove(0);
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // A pooled buffer smaller than the incoming one is dropped, not put back in the pool.
        if (copy == null || copy.capacity() < buffer.capacity()) {
            copy = null;
        }

        if (null == copy) {
            copy = ByteBuffer.allocate(buffer.capacity());
        }

        // The recorder's buffer is direct, which has no array() on every platform, so it is read through a view.
        ((ByteBuffer) ((Buffer) buffer.duplicate()).rewind()).get(copy.array(), 0, buffer.capacity());
        ((Buffer) copy).position(buffer.position());

        // The copy's position carries the count of valid bytes, and the handler passes it on as
        // the visualizer length.
        mListenHandler.obtainMessage(ListenHandler.RECEIVE_BUFFERS, copy).sendToTarget();
    }

    public void setVisualizer(IAudioVisualizerListener visualizer) {
        this.mAudioVisualizer = visualizer;
    }

    private static class ListenHandler extends Handler {
        public static final int RECEIVE_BUFFERS = 3;
        private final WeakReference<AudioServiceListener> mThis;

        ListenHandler(AudioServiceListener outer) {
            mThis = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioServiceListener outer = mThis.get();
            // If the listener has been collected, what is cleared so the message falls through to
            // the default handling.
            if (null == outer) {
                msg.what = 0;
            }

            if (msg.what == RECEIVE_BUFFERS) {
                ByteBuffer returnBuffer = ((ByteBuffer) msg.obj);

                outer.mHelper.onAudioBuffer(returnBuffer);

                if (null != outer.mAudioVisualizer) {
                    outer.mAudioVisualizer.onAudioData(returnBuffer, returnBuffer.position());
                }

                // Put back only after both callbacks, so a buffer kept past onAudioBuffer may
                // later be overwritten by a new copy.
                outer.mBufferQueue.add(returnBuffer);
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
