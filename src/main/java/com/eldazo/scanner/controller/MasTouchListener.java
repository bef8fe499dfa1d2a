/*
 * Turns a finger press on the camera view into a focus request at that point, with a callback that
 * reports how the focus went.
 */
package com.eldazo.scanner.controller;

import android.view.MotionEvent;
import android.view.View;

class MasTouchListener implements View.OnTouchListener {
    final MasCameraActivity activity;

    MasTouchListener(MasCameraActivity activity) {
        this.activity = activity;    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // we have to calculate the position ratio
                float x = event.getX() / activity.cameraView.getWidth();
                float y = event.getY() / activity.cameraView.getHeight();
                // x and y are fractions of the view size; for example, a press at 540 on a
                // 1080-pixel-wide view gives 0.5.
                activity.cameraView.focusAtPoint(x, y, new MasFocusCallback(this, x, y));
        }

        // True is returned for every action, so the view's own touch handling never runs; only
        // ACTION_DOWN does anything here.
        return true;
    }
}
