/*
 * On each finger press, logs the raw position and asks the camera view to focus at that point,
 * given as fractions of its width and height.
 */
package com.eldazo.scanner.controller;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class StampTouchListener implements View.OnTouchListener {
    final StampCameraActivity activity;

    StampTouchListener(StampCameraActivity activity) {
        this.activity = activity;    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("StampCameraActivity", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                // we have to calculate the position ratio
                float x = event.getX() / activity.cameraView.getWidth();
                float y = event.getY() / activity.cameraView.getHeight();
                // For example, a press at 360 on a 720-pixel-high view gives y = 0.5.
                activity.cameraView.focusAtPoint(x, y, new StampFocusCallback(this, x, y));

                // The seal animation is triggered on every press, not only the first.
                activity.showSealAnimation();

        }

        // True consumes every action; only ACTION_DOWN acts.
        return true;
    }
}
