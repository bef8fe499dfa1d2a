package com.eldazo.scanner.service.wrapper.camera;

/**
 * Runs on cameraHandler. Reports the configuration failure, then closes any open device. The close
 * leads to onClosed, which clears references.
 */
class ConfigureFailedTask implements Runnable
{
    final SessionStateCallback sessionCallback;

    ConfigureFailedTask(final SessionStateCallback owner)
    {
        this.sessionCallback = owner;
    }

    @Override
    public void run()
    {

        this.sessionCallback.opener.controller.reportError(null, CameraApi.CameraError.Error_Camera_Capture_Session_Configuration_Failed);
        if (this.sessionCallback.opener.controller.device != null)
        {
            this.sessionCallback.opener.controller.device.close();
        }
    }
}
