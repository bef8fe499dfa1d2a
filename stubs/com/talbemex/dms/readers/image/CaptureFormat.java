package com.talbemex.dms.readers.image;

/**
 * Watermark SDK camera frame formats (SDK Java code, written here: the SDK is not served). YUV420
 * frames are NV21: the luminance plane, then interleaved V and U.
 */
public enum CaptureFormat {
    YUV420
}
