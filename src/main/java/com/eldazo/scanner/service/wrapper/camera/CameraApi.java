/*
 * Facade that scanner code subclasses to use the camera; its methods call
 * CameraBackend.getInstance(), and subclasses supply the error, frame and parameter callbacks.
 * Building a subclass that isn't an AbstractCameraWrapper creates the legacy wrapper, registers
 * the new object as the backend's listener and initializes the shared surface view if that hasn't
 * been done yet.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Most calls delegate to the current CameraBackend. open and close run its startPreview and
 * stopPreview.
 */
public abstract class CameraApi {
    /**
     * AbstractCameraWrapper subclasses skip this block, so only other subclasses register
     * themselves as the backend listener.
     */
    public CameraApi()
    {
        if (!(this instanceof AbstractCameraWrapper))
        {
            LegacyCameraWrapper.getOrCreateInstance(CameraInitProvider.getContext());

            CameraBackend.getInstance().setListener(this);
            SurfaceViewHolder holder = SurfaceViewHolder.getInstance();
            if (holder != null)
            {
                CameraSurfaceView cameraSurfaceView = holder.getSurfaceView();
                if (cameraSurfaceView != null && !cameraSurfaceView.isInitialized())
                {
                    cameraSurfaceView.ensureInitialized();
                }
            }
        }
    }

    public int getDisplayOrientation()
    {
        // 90 is returned when no backend exists.
        int result = 90;
        CameraBackend manager = CameraBackend.getInstance();
        if (manager != null)
            result = manager.getRotation();
        return result;
    }

    /**
     * Only forwards to the subclass's buildParameters.
     */
    protected Camera.Parameters adjustParameters(int orientation, Camera.Parameters parameters) {
        return buildParameters(orientation, parameters);
    }

    /**
     * On Camera2Controller the value is an index into getZoomValues, and an index outside that
     * list throws RuntimeException.
     */
    public void setZoom(int value)
    {
        CameraBackend.getInstance().setZoom(value);
    }

    public abstract void onError(CameraError error);

    /**
     * None means success, as loadCameras returns it when no step fails.
     */
    public enum CameraError
    {
        None,
        Error_IO_Exception,
        Error_Camera_Not_Available,
        Error_Camera_Access_Exception,
        Error_No_Cameras_Available,
        Error_Camera_Already_Open,
        Error_Camera_Disconnected,
        Error_Camera_Capture_Session_Configuration_Failed,
        Error_Camera_Not_Have_Full_Support
    }

    public void setFlash(boolean enable)
    {
        CameraBackend manager = CameraBackend.getInstance();
        if (manager != null)
            manager.setFlashEnabled(enable);
    }



    public abstract void onFrame(byte[] previewBytes, int width, int height);

    public int getMaxZoom()
    {
        return CameraBackend.getInstance().getMaxZoom();
    }

    public abstract Camera.Parameters buildParameters(int orientation, Camera.Parameters parameters);

    public int getZoom() {
        return CameraBackend.getInstance().getZoom();
    }

    public List<Integer> getZoomValues() {
        return CameraBackend.getInstance().getZoomValues();
    }

    public boolean hasFlash()
    {
        boolean result = false;
        CameraBackend manager = CameraBackend.getInstance();
        if (manager != null)
            result = manager.hasFlash();
        return result;
    }

    public boolean isZoomSupported()
    {
        return CameraBackend.getInstance().isZoomSupported();
    }



    /**
     * Builds the image reader through startPreview; this must happen before the preview starts.
     */
    public void open() {
        CameraBackend manager = CameraBackend.getInstance();
        if (manager != null)
            manager.startPreview();
    }

    /**
     * On the camera2 backend this also clears the cached camera facts and the image reader.
     */
    public void close() {
        CameraBackend manager = CameraBackend.getInstance();
        if (manager != null)
            manager.stopPreview();
    }

    public void triggerFocus() {
        CameraBackend manager = CameraBackend.getInstance();
        if (manager != null)
            manager.triggerFocus();
    }

    public boolean isCamera2Active() {
        return CameraBackend.isCamera2Active();
    }
}
