/*
 * Stores the opened device on the controller, sizes the surface texture to
 * CameraBackend.previewSize, and creates the session with the session callback. A disconnect, a
 * device error or a failed session creation becomes a task on cameraHandler that reports an error
 * and closes the device. The final onClosed clears the device and session and calls onEnd. When
 * cameraHandler is null, nothing is posted.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

/**
 * Follows the device lifecycle. On open it creates a capture session over the opener's surfaces,
 * and errors are posted to cameraHandler.
 */
class DeviceStateCallback extends CameraDevice.StateCallback
{
    final OpenCameraTask opener;
    /**
     * Supplied by OpenCameraTask and passed unchanged to createCaptureSession.
     */
    final CameraCaptureSession.StateCallback sessionCallback;

    DeviceStateCallback(final OpenCameraTask owner, final CameraCaptureSession.StateCallback sessionCallback)
    {
        this.opener = owner;
        this.sessionCallback = sessionCallback;
    }

    /**
     * Clears the device and session references once the camera device is closed.
     *
     * @param camera the camera device that has been fully closed
     */
    @Override
    public void onClosed(CameraDevice camera)
    {
        this.opener.controller.device = null;
        this.opener.controller.session = null;
        // onEnd runs only after both references are cleared.
        this.opener.controller.onEnd();
    }


    @Override
    public void onDisconnected(final CameraDevice device)
    {
        // With no handler, the disconnect is neither reported nor followed by a close here.
        if (this.opener.controller.cameraHandler != null)
        {
            this.opener.controller.cameraHandler.post(new DisconnectedTask(this));
        }
    }

    @Override
    public void onError(final CameraDevice device, final int            error) {
        if (this.opener.controller.cameraHandler != null) {
            this.opener.controller.cameraHandler.post(new IoErrorTask(this));
        }
    }

    @Override
    public void onOpened(final CameraDevice device) {
        // Stored before session creation so the error tasks can close this device.
        this.opener.controller.device = device;

        SurfaceTexture texture = this.opener.controller.surfaceTexture;
        if (texture != null) {
            Point previewSize = CameraBackend.previewSize;
            // The size is set before the session is created so the preview buffers use
            // CameraBackend.previewSize.
            texture.setDefaultBufferSize(previewSize.x, previewSize.y);
        }

        try {
            device.createCaptureSession(this.opener.surfaces
                    , this.sessionCallback
                    , this.opener.controller.cameraHandler);
        } catch (CameraAccessException | IllegalStateException | NullPointerException ex) {
            // The resulting AccessErrorTask reports the exception and closes the device stored
            // above.
            if (this.opener.controller.cameraHandler != null) {
                this.opener.controller.cameraHandler.post(new AccessErrorTask(this, ex));
            }
        }

    }
}
