package com.eldazo.scanner.service.wrapper.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Preview callback that hands camera frames to the frame queue and returns free buffers to the camera.
 */
class PreviewFrameCallback implements Camera.PreviewCallback {

    /**
     * Static, so every new callback replaces the preview info that all instances read.
     */
    private static PreviewInfo previewInfo;

    private final FrameQueue bufferPool;

    public PreviewFrameCallback() {
        previewInfo = new PreviewInfo();
        bufferPool = FrameQueue.getInstance();
    }
    /**
     * Must be called before frames arrive, because onPreviewFrame reads the size without a null
     * check.
     */
    public void setPreviewSize(int previewFormat, Camera.Size size) {
        previewInfo.size = size;
        previewInfo.format = previewFormat;

        Log.v("PreviewCallback", "Preview size: " + size.width + "x" + size.height);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // store into buffer pool
        byte[] recycled = bufferPool.exchangeFrame(data, previewInfo.size.width, previewInfo.size.height);

        // A buffer passed to addCallbackBuffer becomes available to the camera for a later frame.
        if (recycled != null)
            camera.addCallbackBuffer(recycled);

        // recycle unused frames
        while ((recycled = bufferPool.frames.poll()) != null) {
            camera.addCallbackBuffer(recycled);
        }
    }

    private class PreviewInfo {
        public int format;
        public Camera.Size size;
    }
}
