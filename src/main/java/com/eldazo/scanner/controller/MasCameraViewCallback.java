/*
 * Sets up the camera preview once its GL surface view reports whether it was created. On success
 * the preview is made to fill the view and given a filter configuration and intensity. On failure
 * it only logs an error.
 */
package com.eldazo.scanner.controller;

import android.util.Log;

import com.eldazo.scanner.service.wrapper.camera.BaseGLSurfaceView;

class MasCameraViewCallback implements BaseGLSurfaceView.CameraReadyCallback {
    final MasCameraActivity activity;

    MasCameraViewCallback(MasCameraActivity activity) {
        this.activity = activity;    }

    @Override
    public void onViewCreated(boolean success) {
        if (success) {
            activity.cameraView.setFitFullView(true);
            activity.cameraView.setFilterWithConfig ("@style min");
            activity.cameraView.setFilterIntensity  (3.0f);
        } else
            Log.e("MasCameraActivity", "view create failed!");
    }
}
