/*
 * Handles the stamp camera view's readiness report. On success the preview is made to fill the
 * view and success is logged; on failure it only logs an error.
 */
package com.eldazo.scanner.controller;

import android.util.Log;

import com.eldazo.scanner.service.wrapper.camera.BaseGLSurfaceView;

class StampCameraViewCallback implements BaseGLSurfaceView.CameraReadyCallback {
    final StampCameraActivity activity;

    StampCameraViewCallback(StampCameraActivity activity) {
        this.activity = activity;    }

    @Override
    public void onViewCreated(boolean success) {
        if (success) {
            activity.cameraView.setFitFullView(true);
            Log.e("StampCameraActivity", "view create OK");
        } else
            Log.e("StampCameraActivity", "view create failed!");
    }
}
