/*
 * Receives the outcome of a tap-to-focus request made by the touch listener. It logs the tapped
 * position, given as a fraction of the view size. On failure it switches the camera to
 * continuous-video focus mode.
 */
package com.eldazo.scanner.controller;

import android.hardware.Camera;
import android.util.Log;

class MasFocusCallback implements Camera.AutoFocusCallback {
    final MasTouchListener owner;
    final float x;
    final float y;

    MasFocusCallback(MasTouchListener owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success)
            Log.e("MasCameraActivity", String.format("Focus OK, pos: %g, %g", x, y));
        else {
            Log.e("MasCameraActivity", String.format("Focus failed, pos: %g, %g", x, y));
            owner.activity.cameraView.cameraInstance().setFocusMode("continuous-video");
        }
    }
}
