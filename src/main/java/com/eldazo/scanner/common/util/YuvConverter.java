package com.eldazo.scanner.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

/**
 * Converts YUV frame data to bitmaps with a RenderScript intrinsic.
 */
public class YuvConverter {
    private RenderScript renderScript;
    private ScriptIntrinsicYuvToRGB script;
    private Allocation inputAllocation;
    private Allocation outputAllocation;

    private Point lastSize;
    private int lastFormat;

    /**
     * The RenderScript context and intrinsic are made once; allocations are made on the first
     * frame and remade only when size or format changes.
     */
    public YuvConverter(Context ctx) {
        renderScript = RenderScript.create(ctx);
        script = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
        lastSize = new Point();
        lastFormat = 0;
    }

    /**
     * @param data raw data buffer array
     * @param size width and height of the bitmap
     * @param format YUV format of the raw data
     * @param rotation rotation of the result in degrees
     * @return the converted bitmap, or null if the conversion failed
     */
    public Bitmap yuvFrameToBitmap(byte[] data, Point size, int format, int rotation) {
        Log.v("YuvHelper", "YUV: enter");
        Bitmap outBmp = null;
        try {
            // If anything changed that'll throw off the in/out allocations, reinit them.
            if (lastSize.x != size.x || lastSize.y != size.y || lastFormat != format) {
                Log.v("YuvHelper", "YUV: first time in, allocating RS buffers");
                Type.Builder yuvType = new Type.Builder(renderScript, Element.createPixel(renderScript, Element.DataType.UNSIGNED_8, Element.DataKind.PIXEL_YUV));
                yuvType.setX(size.x);
                yuvType.setY(size.y);
                yuvType.setYuvFormat(format);
                inputAllocation = Allocation.createTyped(renderScript, yuvType.create(), 1);

                Type.Builder rgbaType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript));
                rgbaType.setX(size.x);
                rgbaType.setY(size.y);
                outputAllocation = Allocation.createTyped(renderScript, rgbaType.create(), 1);

                // Keeps the caller's Point by reference, so a new frame size must come in a new
                // Point; changing the fields of the same Point later is not seen as a change.
                lastSize = size;
                lastFormat = format;
            }

            inputAllocation.copyFrom(data);
            script.setInput(inputAllocation);
            script.forEach(outputAllocation);

            Log.v("YuvHelper", "YUV: creating target bitmap");
            // ARGB_8888 takes four bytes per pixel, so a 640x480 frame needs 1,228,800 bytes.
            outBmp = Bitmap.createBitmap(lastSize.x, lastSize.y, Bitmap.Config.ARGB_8888);
            outputAllocation.copyTo(outBmp);

            Log.v("YuvHelper", "YUV: creating rotated bitmap");
            // Rotation 0 returns the unrotated bitmap; a 90-degree turn swaps the sides, so
            // 640x480 comes back as 480x640.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);

                outBmp = Bitmap.createBitmap(outBmp, 0, 0, size.x, size.y, matrix, true);
            }
        } catch (OutOfMemoryError oome) {
            // we don't care, we'll skip this one.
            Log.e("YuvHelper", "YUV: caught OOM in yuvFrameToBitmap");
            // A frame that runs out of memory is dropped and null returned, so callers must handle
            // null and may simply try the next frame.
            outBmp = null;
        } catch (Exception e) {
            Log.e("YuvHelper", "YUV: " + e.getMessage());
            // Any other failure also yields null; only the message is logged.
            outBmp = null;
        }
        Log.v("YuvHelper", "YUV: complete");
        return outBmp;
    }
}
