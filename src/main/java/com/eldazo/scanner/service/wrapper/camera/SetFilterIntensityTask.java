/*
 * Runnable that sets the owner's frame renderer filter intensity when it runs. If the renderer has
 * already been released and set to null, it only logs an error.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.util.Log;

class SetFilterIntensityTask implements Runnable {
    final BaseGLSurfaceView owner;
    final float intensity;

    SetFilterIntensityTask(BaseGLSurfaceView owner, float intensity) {
        this.owner = owner;
        this.intensity = intensity;
    }

    @Override
    public void run() {
        if(owner.frameRenderer != null) {
            owner.frameRenderer.setFilterIntensity(intensity);
        } else {
            Log.e("libCGE_java", "setFilterIntensity after release!!");
        }
    }
}
