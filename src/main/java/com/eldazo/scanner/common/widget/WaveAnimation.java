/*
 * Custom view that draws two translucent white sine waves, each filled from its wave line down to
 * the bottom edge, either clipped to a centred circle or over the whole view. Every setter stores
 * its value and calls invalidate, so an animator that changes the ratios each frame drives the
 * motion, and onDraw rebuilds the paths from the current ratios every time. Nothing is drawn until
 * setShowWave(true) is called.
 */
package com.eldazo.scanner.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A water-like wave drawn in a circle or a square. WaveAnimator moves it through the three ratio
 * properties: the horizontal shift (0..1 of one wave length), the water level (0..1 of the height)
 * and the amplitude (of the height). Two waves are drawn, the back one a quarter length ahead.
 */
public class WaveAnimation extends View {
    public enum ShapeType { CIRCLE, SQUARE }

    private boolean showWave = false;
    private float waveShiftRatio = 0f;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;
    private ShapeType shapeType = ShapeType.CIRCLE;

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveAnimation(Context context) {
        this(context, null);
    }

    public WaveAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Alpha 0x28 against 0x3C makes the back wave fainter than the front one; both are white.
        behindPaint.setColor(0x28FFFFFF);
        frontPaint.setColor(0x3CFFFFFF);
    }

    public float getWaveShiftRatio() { return waveShiftRatio; }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public float getWaterLevelRatio() { return waterLevelRatio; }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public float getAmplitudeRatio() { return amplitudeRatio; }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public boolean isShowWave() { return showWave; }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A zero size occurs before layout; returning here also keeps drawWave from dividing x by
        // a zero width.
        if (!showWave || width == 0 || height == 0) {
            return;
        }
        // save and restore limit the circle clip to this frame, so it does not stay on the canvas
        // for later drawing.
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            clipPath.reset();
            // The circle uses the smaller side: in a 200x100 view it has radius 50 centred at
            // (100,50), and the parts outside it stay blank.
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        // Adding 0.25 moves the back wave a quarter wave length; it is drawn first so the front
        // wave paints over it.
        drawWave(canvas, width, height, waveShiftRatio + 0.25f, behindPaint);
        drawWave(canvas, width, height, waveShiftRatio, frontPaint);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, Paint paint) {
        // Screen y grows downward, so in a 200-pixel-high view a level ratio of 0.5 puts the water
        // line at y=100 and 0.8 puts it at y=40.
        float level = height * (1f - waterLevelRatio);
        // Amplitude is a share of the height: 0.05 of 200 gives crests 10 pixels above and below
        // the water line.
        float amplitude = height * amplitudeRatio;
        wavePath.reset();
        // The path starts at the bottom-left corner, follows the wave across and closes along the
        // bottom edge, so the area under the wave is what gets filled.
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 2) {
            // x/width runs 0..1 over exactly one period and subtracting shift moves the wave
            // right; at shift 0.25 the left edge has angle -pi/2, so sin is -1 and that point sits
            // one amplitude above the water line.
            double angle = 2 * Math.PI * ((double) x / width - shift);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
