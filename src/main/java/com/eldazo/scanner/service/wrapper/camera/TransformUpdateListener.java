/*
 * Callback registered on the legacy camera for each preview session; it turns camera availability
 * into runUiUpdate, whose work then runs on the activity's UI thread.
 */
package com.eldazo.scanner.service.wrapper.camera;

class TransformUpdateListener implements CameraAvailableListener {

    final LegacyCameraSurfaceView surfaceView;

    TransformUpdateListener(LegacyCameraSurfaceView surfaceView) {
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
