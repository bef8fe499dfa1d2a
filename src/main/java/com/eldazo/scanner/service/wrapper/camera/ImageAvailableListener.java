/*
 * Takes the newest image from the ImageReader and passes it to controller.callback only when three
 * checks pass. The callback must have spare capacity, the image must have a positive size, and the
 * static settings must accept the current sensitivity. Any image not passed on is closed here;
 * once an image is passed on, the callback is responsible for it.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.media.Image;
import android.media.ImageReader;

class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

    final Camera2Controller controller;

    ImageAvailableListener(final Camera2Controller owner) {
        this.controller = owner;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {

        if (controller.callback != null) {
            // When the callback is full, no image is acquired, so frames stay in the reader.
            if (controller.callback.hasCapacity()) {

                try {
                    Image image = reader.acquireLatestImage();
                    if (image != null) {
                        // frames without dimensions are skipped
                        if (image.getHeight() > 0 && image.getWidth() > 0) {
                            // The callback is checked again after acquiring; if it has been
                            // cleared, the image is closed instead of delivered.
                            if (controller.callback == null) {
                                image.close();
                                return;
                            }
                            // Null settings drop the frame the same way a rejected sensitivity
                            // does.
                            if (Camera2Controller.settings != null
                                    && Camera2Controller.settings.shouldProcess(controller.sensitivity)) {

                                controller.callback.onImage(image);
                                // This return skips the close below, because the callback now
                                // holds the image.
                                return;
                            }
                            else {
                                android.util.Log.v(Camera2Controller.logTag, "CAM: Frame being dropped due to iso");
                            }
                        }
                        image.close();
                    }
                }
                catch (IllegalStateException ex) {
                    // do nothing
                }
            }
            else {
                android.util.Log.v(Camera2Controller.logTag, "IMG: ****** More than 2 image buffers in progress - skipping frame");
            }
        }
    }
}
