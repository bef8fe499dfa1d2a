package com.eldazo.scanner.service.wrapper.camera;

import android.media.Image;

/**
 * Sends each camera image to the view's background thread. Every non-null image takes a limiter
 * slot through acquire before a FrameTask is posted, and FrameTask frees the slot once it is done
 * with the image.
 */
class FrameCallback extends Camera2Controller.FrameLimiter
{
    final Camera2SurfaceView view;
    final AbstractCameraWrapper listener;


    FrameCallback(final Camera2SurfaceView view, int maxFrames, final AbstractCameraWrapper listener) {
        super(maxFrames);
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onImage(final Image image) {
        if(image != null) {
            acquire();

            int width = image.getWidth();
            int height = image.getHeight();

            view.backgroundHandler.post(new FrameTask(this, image, width, height));
        }
    }
}
