/*
 * Receives the outcome of a stamp-screen focus request and logs the tapped position as fractions
 * of the view size. On failure it switches the camera to continuous-video focus mode.
 */
package com.eldazo.scanner.controller;

import android.hardware.Camera;
import android.util.Log;

class StampFocusCallback implements Camera.AutoFocusCallback {
    final StampTouchListener owner;
    final float x;
    final float y;

    StampFocusCallback(StampTouchListener owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success)
            Log.e("StampCameraActivity", String.format("Focus OK, pos: %g, %g", x, y));
        else {
            Log.e("StampCameraActivity", String.format("Focus failed, pos: %g, %g", x, y));
            owner.activity.cameraView.cameraInstance().setFocusMode("continuous-video");
        }
    }
}
