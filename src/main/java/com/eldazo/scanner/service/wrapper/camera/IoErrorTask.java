/*
 * Runs on cameraHandler after a device error. It reports Error_IO_Exception, then closes any
 * device still held so that onClosed clears the controller's references.
 */
package com.eldazo.scanner.service.wrapper.camera;

class IoErrorTask implements Runnable {
    final DeviceStateCallback deviceCallback;

    IoErrorTask(final DeviceStateCallback owner) {
        this.deviceCallback = owner;
    }

    public void run() {

        this.deviceCallback.opener.controller.reportError(null, CameraApi.CameraError.Error_IO_Exception);
        if (this.deviceCallback.opener.controller.device != null) {
            this.deviceCallback.opener.controller.device.close();
        }
    }
}
