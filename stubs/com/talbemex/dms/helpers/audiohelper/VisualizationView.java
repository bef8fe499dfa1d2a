package com.talbemex.dms.helpers.audiohelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Watermark SDK audio visualization view (SDK Java code, written here: the SDK is not served): it
 * shows the last bitmap given to draw(Bitmap).
 */
public class VisualizationView extends View {

    private Bitmap mBitmap;

    public VisualizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void draw(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
