/*
 * Base for camera front ends. Construction creates the Camera2 backend when it is supported and
 * the legacy backend otherwise, then registers this object as the backend's listener. It also
 * initializes any surface view that SurfaceViewHolder already holds. Subclasses supply preview
 * sizes by index.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.graphics.Point;

public abstract class AbstractCameraWrapper extends CameraApi {

    public AbstractCameraWrapper() {
        // The legacy path sets CameraBackend.instance, which the listener registration below
        // relies on, so the backend is created first.
        if (CameraBackend.isCamera2Supported())
            Camera2Controller.getInstance(CameraInitProvider.getContext());
        else LegacyCameraWrapper.getOrCreateInstance(CameraInitProvider.getContext());
        CameraBackend.getInstance().setListener(this);
        var surfaceViewHolder = SurfaceViewHolder.getInstance();
        if (surfaceViewHolder != null) {
            var surfaceView = surfaceViewHolder.getSurfaceView();
            if (surfaceView != null) {
                if (!surfaceView.isInitialized())
                    surfaceView.ensureInitialized();
            }
        }
    }

    protected abstract Point getPreviewSizeAt(int index);

    /**
     * The default returns null for every option type and value; subclasses may override it.
     */
    public String describeOption(int type, String value) {
        return null;
    }
}
