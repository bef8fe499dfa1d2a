/*
 * Handles capture results from the repeating request. Each completed capture records the sensor
 * sensitivity on the controller and in the static settings. It then maps the autofocus state into
 * controller.focusState and afState. Finally it applies at most one queued setting from
 * pendingSettings by setting it on the shared request builder and reissuing the repeating request,
 * so queued settings take effect one per completed frame, in queue order.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

class CaptureListener extends CameraCaptureSession.CaptureCallback
{
    final Camera2Controller controller;

    CaptureListener(final Camera2Controller owner) {
        this.controller = owner;
    }

    /**
     * A null result, or one without an AF state, leaves the focus fields unchanged and applies no
     * pending setting.
     */
    private void updateFocusState(CaptureResult result) {

        if (result != null) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);

            if (afState == null) {
                return;
            }

            // Several AF states share one FocusState; for example, PASSIVE_SCAN and ACTIVE_SCAN
            // both give Focusing.
            switch (afState) {

                case CaptureRequest.CONTROL_AF_STATE_INACTIVE:
                    controller.focusState = CameraBackend.FocusState.Inactive;
                    break;
                case CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN:
                case CaptureRequest.CONTROL_AF_STATE_ACTIVE_SCAN:
                    controller.focusState = CameraBackend.FocusState.Focusing;
                    break;
                case CaptureRequest.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                case CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED:
                    controller.focusState = CameraBackend.FocusState.Focused;
                    break;
                case CaptureRequest.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                case CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                    controller.focusState = CameraBackend.FocusState.Unfocused;
                    break;

            }

            // afState receives the raw CONTROL_AF_STATE value, whichever case matched.
            controller.afState = afState;

            if(!controller.pendingSettings.isEmpty()) {
                // Only the head of the queue is taken; the rest wait for later results.
                Camera2Controller.CaptureSetting setting = controller.pendingSettings.remove();

                // The builder keeps every key set so far, so each reissued request carries all
                // settings applied up to now.
                controller.requestBuilder.set(setting.key, setting.value);
                try {
                    controller.session
                            .setRepeatingRequest(controller.requestBuilder.build(), controller.captureCallback, controller.cameraHandler);
                }
                catch (CameraAccessException | IllegalStateException | NullPointerException ex) {
                    // By now the setting has left the queue and stays on the builder, so it is not
                    // retried here.
                    android.util.Log.v(Camera2Controller.logTag, "Caught exception while setting camera option", ex);
                }
            }
        }
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {

    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        controller.sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
        Camera2Controller.settings.updateSensitivity(controller.sensitivity);

        this.updateFocusState(result);
    }
}
