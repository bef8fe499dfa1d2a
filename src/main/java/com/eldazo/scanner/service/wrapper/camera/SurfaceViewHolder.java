/*
 * Lazily created, process-wide singleton that holds the current CameraSurfaceView and hands it a
 * stored texture listener. AbstractCameraWrapper reads it to initialize the view.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.view.TextureView;

class SurfaceViewHolder {

    private static SurfaceViewHolder instance;

    private SurfaceViewHolder() { }

    static SurfaceViewHolder getInstance() {
        if (instance == null)
            instance = new SurfaceViewHolder();
        return instance;
    }

    private CameraSurfaceView surfaceView;
    private TextureView.SurfaceTextureListener surfaceListener;

    /**
     * The stored listener is attached only when a non-null view is set; passing null just clears
     * the reference.
     */
    void setSurfaceView(CameraSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        if (this.surfaceView != null)
            this.surfaceView.setListener(surfaceListener);
    }
    CameraSurfaceView getSurfaceView() { return surfaceView; }
}
