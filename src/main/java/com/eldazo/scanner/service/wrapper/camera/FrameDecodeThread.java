/*
 * Runs a loop that takes frames from the shared FrameQueue, passes each with its size to the
 * listener from LegacyCameraWrapper, then re-enqueues the buffer; requestStop sets the flag and
 * releases the queue.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.graphics.Point;

/**
 * thread for frame decode operations
 */
final class FrameDecodeThread extends Thread {

    CameraApi decoder = null;

    private boolean stopped = false;
    private final FrameQueue bufferPool;

    public FrameDecodeThread() {
        bufferPool = FrameQueue.getInstance();

        stopped = false;
    }

    public void requestStop() {
        stopped = true;
        bufferPool.release();
    }

    @Override
    public void run() {
        decoder = LegacyCameraWrapper.getInstance().getListener();
        while (!stopped) {
            final byte[] frame = bufferPool.takeFrame();
            final Point frameSize = bufferPool.getFrameSize();
            // Retries the listener lookup on each pass while none is set.
            if (this.decoder == null) this.decoder = LegacyCameraWrapper.getInstance().getListener();
            if (frame != null && !bufferPool.isReleased()) {
                // Exceptions from onFrame are swallowed, so the buffer is still re-enqueued and
                // decoding continues.
                try {
                    decoder.onFrame(frame, frameSize.x, frameSize.y);
                } catch (Exception e) { }
                // release frame buffer
                bufferPool.enqueueFrame(frame);
            }
        }
    }
}
