package com.talbemex.dms.readers;

import android.graphics.Point;

/**
 * Watermark SDK stored camera frame (SDK Java code, written here: the SDK is not served): NV21
 * bytes and their width and height.
 */
public class ImageFrame {

    private final byte[] mImageBuffer;
    private final Point mImageDimensions;

    public ImageFrame(byte[] imageBuffer, Point imageDimensions) {
        mImageBuffer = imageBuffer;
        mImageDimensions = imageDimensions;
    }

    public byte[] getImageBuffer() {
        return mImageBuffer;
    }

    public Point getImageDimensions() {
        return mImageDimensions;
    }
}
