/*
 * Pairs a surface view with its ready callback so that the camera check can be queued and run
 * later, with one boolean passed to onViewCreated.
 */
package com.eldazo.scanner.service.wrapper.camera;

/**
 * Reports true when the owner's controller holds a camera at run time, false otherwise.
 */
class CameraReadyTask implements Runnable {
    final BaseGLSurfaceView owner;
    final BaseGLSurfaceView.CameraReadyCallback callback;

    CameraReadyTask(BaseGLSurfaceView owner, BaseGLSurfaceView.CameraReadyCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onViewCreated(owner.cameraInstance().getCamera() != null);
    }
}
