/*
 * Runnable that frees a BaseGLSurfaceView's frame renderer, its GL texture and its SurfaceTexture,
 * then calls the optional release callback. Everything is skipped when frameRenderer is already
 * null, so a repeated run does nothing and does not call the callback again.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.opengl.GLES20;
import android.util.Log;

class ReleaseRendererTask implements Runnable {
    final BaseGLSurfaceView owner;
    final BaseGLSurfaceView.CameraCallback releaseCallback;

    ReleaseRendererTask(BaseGLSurfaceView owner, BaseGLSurfaceView.CameraCallback callback) {
        this.owner = owner;
        this.releaseCallback = callback;
    }

    @Override
    public void run() {
        if(owner.frameRenderer != null) {
            owner.frameRenderer.release();
            owner.frameRenderer = null;
            int[] textures = new int[] {
                    owner.textureId
            };
            // glDeleteTextures needs a current GL context on the running thread.
            GLES20.glDeleteTextures(1, textures, 0);
            owner.textureId = 0;
            owner.surfaceTexture.release();
            owner.surfaceTexture = null;
            Log.i("libCGE_java", "GLSurfaceview release...");
            if(releaseCallback != null) {
                releaseCallback.onReleased();
            }
        }
    }
}
