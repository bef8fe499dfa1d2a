/*
 * Runs on cameraHandler after a disconnect. It reports Error_Camera_Disconnected, then closes any
 * device still held, and that close triggers onClosed to clear the controller's references.
 */
package com.eldazo.scanner.service.wrapper.camera;

class DisconnectedTask implements Runnable
{
    final DeviceStateCallback deviceCallback;

    DisconnectedTask(final DeviceStateCallback owner)
    {
        this.deviceCallback = owner;
    }
    public void run()
    {
        this.deviceCallback.opener.controller.reportError(null, CameraApi.CameraError.Error_Camera_Disconnected);

        if (this.deviceCallback.opener.controller.device != null)
        {
            this.deviceCallback.opener.controller.device.close();
        }
    }
}
