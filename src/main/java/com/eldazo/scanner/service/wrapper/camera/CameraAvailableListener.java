/*
 * Declares one no-argument callback for being told a camera is available.
 */
package com.eldazo.scanner.service.wrapper.camera;

public interface CameraAvailableListener {
    void onCameraAvailable();
}
