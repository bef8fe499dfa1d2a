package com.eldazo.scanner.service.wrapper.camera;

import android.media.Image;

class FrameTask implements Runnable
{
    final FrameCallback frameCallback;
    final Image image;
    final int width;
    final int height;

    FrameTask(final FrameCallback owner, final Image image, final int width, final int height)
    {
        this.frameCallback = owner;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    /**
     * Closes the image and frees the limiter slot before delivery, so a new frame can be accepted
     * while the listener runs. On IllegalStateException the frame is dropped, its image closed and
     * its slot freed.
     */
    @Override
    public void run() {
        try {
            byte[] buffer = frameCallback.view.convertToYuv(image);
            image.close();
            frameCallback.release();
            frameCallback.listener.onFrame(buffer, width, height);
        }
        catch (IllegalStateException ex){
            image.close();
            frameCallback.release();
        }
    }
}
