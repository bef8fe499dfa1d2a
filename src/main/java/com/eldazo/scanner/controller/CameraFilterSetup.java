package com.eldazo.scanner.controller;

import com.eldazo.scanner.service.wrapper.camera.BaseGLSurfaceView;

/**
 * Applies the camera view filter once the GL camera view is created.
 */
class CameraFilterSetup implements BaseGLSurfaceView.CameraReadyCallback {
    final ScanBaseActivity scanActivity;
    CameraFilterSetup(ScanBaseActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void onViewCreated(boolean success) {
        // A failed creation leaves the view size and filter unchanged.
        if (success) {
            scanActivity.cameraView.setFitFullView(true);
            scanActivity.cameraView.setFilterWithConfig("@style min");
            scanActivity.cameraView.setFilterIntensity(15f);
        }
    }
}
