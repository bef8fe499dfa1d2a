/*
 * Runs on the camera handler after creating the capture session throws. It reports the exception
 * as a camera access error, then closes any device still held, so the device's onClosed callback
 * clears the controller's references.
 */
package com.eldazo.scanner.service.wrapper.camera;

class AccessErrorTask implements Runnable
{
    final DeviceStateCallback deviceCallback;
    final Exception error;

    AccessErrorTask(final DeviceStateCallback owner, final Exception error)
    {
        this.deviceCallback = owner;
        this.error = error;
    }

    public void run()
    {

        this.deviceCallback.opener.controller.reportError(this.error, CameraApi.CameraError.Error_Camera_Access_Exception);
        if (this.deviceCallback.opener.controller.device != null)
        {
            this.deviceCallback.opener.controller.device.close();
        }
    }
}
