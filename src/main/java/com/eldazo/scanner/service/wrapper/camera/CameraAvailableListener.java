package com.eldazo.scanner.service.wrapper.camera;

class CameraAvailableListener implements CameraAvailableListener2 {

    final CameraSurfaceView2 surfaceView;

    CameraAvailableListener(CameraSurfaceView2 surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Forwards camera availability to the surface view as a UI update.
     */
    @Override
    public void onCameraAvailable() {
        this.surfaceView.runUiUpdate();
    }
}
