/*
 * Gets the system CameraManager through CameraInitProvider's context and asks it to open cameraId.
 * Both callbacks it builds point back at this task, so later events can reach the controller and
 * the surface list. Open results arrive on controller.cameraHandler, and synchronous failures are
 * reported straight to the controller.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;

import java.util.List;

/**
 * Opens cameraId with a device callback chained to a session callback. The callbacks run on
 * cameraHandler.
 */
class OpenCameraTask implements Runnable
{
    final Camera2Controller controller;
    /**
     * A raw list handed unchanged to createCaptureSession in DeviceStateCallback.onOpened, so it
     * must hold Surfaces.
     */
    final List surfaces;
    final String cameraId;

    OpenCameraTask(final Camera2Controller controller,
                   final List    surfaces,
                   final String           cameraId)
    {
        this.controller = controller;
        this.surfaces = surfaces;
        this.cameraId = cameraId;
    }

    public void run()
    {
        if (this.controller.device != null)
        {
            // The error is reported, but the open below still goes ahead.
            this.controller.reportError(null, CameraApi.CameraError.Error_Camera_Already_Open);
        }
        CameraManager manager =
                (CameraManager)CameraInitProvider.getContext().getSystemService(Context.CAMERA_SERVICE);
        if (manager == null)
        {
            this.controller.reportError(null, CameraApi.CameraError.Error_Camera_Not_Available);
            return;
        }

        // Built first because the device callback needs it when creating the session.
        CameraCaptureSession.StateCallback  sessionCallback = new SessionStateCallback(this);
        CameraDevice.StateCallback           deviceCallback = new DeviceStateCallback(this, sessionCallback);

        try
        {
            manager.openCamera(this.cameraId, deviceCallback, this.controller.cameraHandler);
        }
        catch (CameraAccessException | SecurityException ex)
        {
            // Synchronous failures, including a SecurityException from missing camera permission,
            // are reported as access errors.
            this.controller.reportError(ex, CameraApi.CameraError.Error_Camera_Access_Exception);
        }
    }

};
