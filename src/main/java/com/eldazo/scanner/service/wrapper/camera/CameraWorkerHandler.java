/*
 * Runs on the camera worker thread's looper and turns incoming message codes into the different
 * codes that CameraWorkerThread.processMessage switches on, forwarding the payload where the case
 * needs one. The post methods on CameraWorkerThread use the left-hand numbering and processMessage
 * uses the right-hand one.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CameraWorkerHandler extends Handler {
    final LegacyCameraWrapper.CameraWorkerThread worker;

    CameraWorkerHandler(LegacyCameraWrapper.CameraWorkerThread worker, Looper looper) {
        super(looper);
        this.worker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.worker.processMessage(1, null);
                break;
            case 2:
                this.worker.processMessage(7, null);
                break;
            case 3:
                // A RotationRequest payload becomes worker code 2, which is applied only while the
                // camera is opened or previewing.
                LegacyCameraWrapper.RotationRequest request = (LegacyCameraWrapper.RotationRequest)msg.obj;
                this.worker.processMessage(2, request);
                break;
            case 4:
                LegacyCameraWrapper.OpenRequest openRequest = (LegacyCameraWrapper.OpenRequest)msg.obj;
                this.worker.processMessage(0, openRequest);
                break;
            case 7:
                // A close carries the Semaphore that closeAndWait blocks on, so the payload has to
                // reach processMessage unchanged.
                this.worker.processMessage(8, msg.obj);
                break;
            case 8:
                // Handler code 8, posted by postRelease, becomes worker code 3, which configures
                // the preview callback buffers while previewing.
                this.worker.processMessage(3, null);
                break;
            case 9:
                this.worker.processMessage(4, null);
                break;
            case 10:
                this.worker.processMessage(5, null);
                break;
            case 11:
                this.worker.processMessage(6, msg.obj);
                break;
            default:
                super.dispatchMessage(msg);
        }
    }
}
