/*
 * Touch handler that starts a focus at the tapped point of the camera view, with a callback that
 * falls back to continuous focus.
 */
package com.eldazo.scanner.controller;

import android.view.MotionEvent;
import android.view.View;

class CameraTouchFocusListener implements View.OnTouchListener {
    final ScanBaseActivity scanActivity;
    CameraTouchFocusListener(ScanBaseActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial touch-down starts a focus; later move and up events are consumed
        // without effect.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // touch position relative to the view size
            float x = event.getX() / scanActivity.cameraView.getWidth();
            // For example, a tap at y=960 on a 1920-pixel-high view gives 0.5.
            float y = event.getY() / scanActivity.cameraView.getHeight();

            scanActivity.cameraView.focusAtPoint(x, y, new ContinuousFocusFallback(this));
        }
        // Returning true consumes every touch event, which keeps the view receiving the rest of
        // each gesture.
        return true;
    }
}
