package com.talbemex.dms.helpers.audiohelper;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Watermark SDK waveform drawing (SDK Java code, written here: the SDK is not served).
 */
public class AudioVisualizer {

    /**
     * Draws 16-bit little-endian PCM as a line across width: every sampleStep-th sample, full scale
     * reaching the top and bottom of height.
     */
    public static void standardOscilloscope(ByteBuffer pcm, int byteCount, Canvas canvas, Paint paint, int sampleStep,
                                            int width, int height) {
        ByteBuffer samples = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int count = byteCount / 2;
        float lastX = 0, lastY = height / 2f;
        for (int i = 0; i < count; i += sampleStep) {
            float x = (float) i * width / count;
            float y = height / 2f - samples.getShort(i * 2) * (height / 2f) / 32768f;
            canvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
        }
    }
}
