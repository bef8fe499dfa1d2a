package com.eldazo.scanner.service.wrapper.camera;

class TransformUpdateListener implements CameraAvailableListener {

    final CameraSurfaceView2 surfaceView;

    TransformUpdateListener(CameraSurfaceView2 surfaceView) {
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
