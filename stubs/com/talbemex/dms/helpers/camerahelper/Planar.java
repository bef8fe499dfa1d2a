package com.talbemex.dms.helpers.camerahelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Watermark SDK YUV packing (SDK Java code, written here: the SDK is not served).
 */
public class Planar {

    /**
     * Packs Camera2 YUV_420_888 planes as NV21 from the start of dst, whatever its position and
     * limit: width x height luminance bytes, then uvHeight rows of interleaved V,U pairs. The
     * chroma planes have rowStride bytes per row and pixelStride bytes per sample; each chroma row
     * spans uvWidth bytes, so it holds uvWidth / pixelStride samples.
     */
    public static void packYvuInterleaved(Buffer dst, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                                          int uvWidth, int uvHeight, int pixelStride, int rowStride) {
        ByteBuffer out = ((ByteBuffer) dst).duplicate();
        ((Buffer) out).clear();
        // The last luminance row may be cut short, so the row stride comes from the rows before it.
        int yRowStride = height > 1 ? (y.capacity() - width) / (height - 1) : width;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out.put(y.get(row * yRowStride + col));
            }
        }
        for (int row = 0; row < uvHeight; row++) {
            for (int col = 0; col < uvWidth / pixelStride; col++) {
                out.put(v.get(row * rowStride + col * pixelStride));
                out.put(u.get(row * rowStride + col * pixelStride));
            }
        }
    }
}
