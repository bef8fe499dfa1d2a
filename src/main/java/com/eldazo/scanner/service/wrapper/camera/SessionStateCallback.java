/*
 * Handles the result of session creation. On success it stores the session on the controller
 * before calling notifyAvailable, so listeners see a session that is not null. On failure it posts
 * ConfigureFailedTask, which reports the error and closes the device.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.hardware.camera2.CameraCaptureSession;

class SessionStateCallback extends CameraCaptureSession.StateCallback
{
    final OpenCameraTask opener;

    SessionStateCallback(final OpenCameraTask owner)
    {
        this.opener = owner;
    }

    @Override
    public void onConfigured(final CameraCaptureSession session)
    {
        this.opener.controller.session = session;
        this.opener.controller.notifyAvailable();
    }
    @Override
    public void onConfigureFailed(final CameraCaptureSession session)
    {
        // Failure handling is posted to cameraHandler. If cameraHandler is null, the failure is not handled
        // here.
        if (this.opener.controller.cameraHandler != null)
        {
            this.opener.controller.cameraHandler.post(new ConfigureFailedTask(this));
        }
    }

};
