/*
 * Runnable that applies a filter configuration string to the owner's frame renderer when it runs.
 * If the renderer has already been released and set to null, it only logs an error.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.util.Log;

class SetFilterConfigTask implements Runnable {
    final BaseGLSurfaceView owner;
    final String filterConfig;

    SetFilterConfigTask(BaseGLSurfaceView owner, String filterConfig) {
        this.owner = owner;
        this.filterConfig = filterConfig;
    }

    @Override
    public void run() {
        if(owner.frameRenderer != null) {
            owner.frameRenderer.setFilterWithConfig(filterConfig);
        } else {
            Log.e("libCGE_java", "setFilterWithConfig after release!!");
        }
    }
}
