/*
 * Auto-focus callback for a tap-to-focus request. A failed focus switches the camera to continuous
 * video focus.
 */
package com.eldazo.scanner.controller;

import android.hardware.Camera;

class ContinuousFocusFallback implements Camera.AutoFocusCallback {
    final CameraTouchFocusListener touchListener;
    ContinuousFocusFallback(CameraTouchFocusListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // fall back to continuous focus when the touch focus fails
        if(!success) {
            // The camera view is reached through the touch listener that created this callback.
            touchListener.scanActivity.cameraView.cameraInstance().setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
        }
    }
}
