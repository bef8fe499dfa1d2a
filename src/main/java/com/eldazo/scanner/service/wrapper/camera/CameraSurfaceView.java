/*
 * Extends Camera2SurfaceView as a TextureView that acts as its own surface-texture listener, so it
 * can tie the camera backend to the surface lifecycle. The attribute constructors register the
 * view with the SurfaceViewHolder singleton and install the listener. When a texture becomes
 * available, it goes to CameraBackend, is cleared to black through a short-lived EGL context, and
 * is then passed to the superclass and to an optional external listener, in that order. When the
 * texture is destroyed, the backend's texture is set to null before the superclass and the
 * external listener run.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class CameraSurfaceView extends Camera2SurfaceView implements TextureView.SurfaceTextureListener {
    /**
     * This constructor neither registers with SurfaceViewHolder nor installs this view as its own
     * listener, so the overrides below are not wired up by it.
     */
    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, boolean useLegacyApi) {
        super(context, attrs);
        // Here useLegacyApi comes straight from the flag; the camera manager is not consulted.
        this.useLegacyApi = useLegacyApi;
        // Registration and listener install happen together, and only when the holder singleton
        // exists; with no holder, the view does not listen to its own texture.
        SurfaceViewHolder holder = SurfaceViewHolder.getInstance();
        if (null != holder) {
            holder.setSurfaceView(this);
            this.setSurfaceTextureListener(this);
        }
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With no CameraBackend instance, useLegacyApi keeps whatever value the superclass gave
        // it.
        CameraBackend cameraController = CameraBackend.getInstance();
        if (null != cameraController) {
            this.useLegacyApi = !cameraController.isCamera2();
        }

        SurfaceViewHolder holder = SurfaceViewHolder.getInstance();
        if (null != holder) {
            holder.setSurfaceView(this);
            this.setSurfaceTextureListener(this);
        }
    }

    // Clears the surface to opaque black through a temporary EGL context
    private void clearEglSurface(SurfaceTexture surface) {
        if (null == surface) {
            return;
        }

        // The steps must run in this order: initialize the display, pick a config, create a
        // context and a window surface on the SurfaceTexture, make them current, clear, swap so
        // the black frame is shown, then unbind and destroy everything. The SurfaceTexture itself
        // stays with the caller.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, null);

        final int EGL_OPENGL_ES2_BIT = 4;
        // EGL attribute lists are key/value pairs ended by EGL_NONE; this one asks for 8 bits per
        // RGBA channel and an ES2-renderable config.
        int[] configAttribs = new int[]{
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };

        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        // Requests an OpenGL ES 2 context, which the GLES20 clear calls below rely on.
        int[] attribList = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config; configs[0] is the one used for both the context
        // and the surface.
        egl.eglChooseConfig(display, configAttribs, configs, configs.length, numConfigs);
        EGLConfig config = configs[0];

        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList);
        EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surface, new int[]{
                EGL10.EGL_NONE
        });
        egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        egl.eglSwapBuffers(display, eglSurface);
        // Destroying the EGL window surface disconnects it from the SurfaceTexture, whose buffer
        // queue accepts only one producer at a time, so the camera can write to it afterwards.
        egl.eglDestroySurface(display, eglSurface);
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
    }

    // region Listener Methods
    public void setListener(TextureView.SurfaceTextureListener listener) {
        this.externalListener = listener;
    }
    /**
     * Optional second listener that receives each callback after the superclass has handled it;
     * while it is null, nothing is relayed.
     */
    private TextureView.SurfaceTextureListener externalListener;

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        android.util.Log.i("CameraSurfaceView", "SURF: onSurfaceTextureAvailable");
        CameraBackend cameraController = CameraBackend.getInstance();
        if (null != cameraController) {
            // The backend gets the texture before the clear and before the superclass runs, so it
            // already holds the surface when superclass code executes.
            cameraController.setSurfaceTexture(surface);
        }
        clearEglSurface(surface);
        super.onSurfaceTextureAvailable(surface, width, height);
        if (null != externalListener) {
            externalListener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        android.util.Log.i("CameraSurfaceView", "SURF: onSurfaceTextureDestroyed");
        CameraBackend cameraController = CameraBackend.getInstance();
        if (null != cameraController) {
            // The backend's reference is dropped first, so it no longer points at a texture that
            // is being destroyed.
            cameraController.setSurfaceTexture(null);
        }
        boolean result = super.onSurfaceTextureDestroyed(surface);
        if (null != externalListener) {
            // OR-ing the results means the texture is reported as releasable if either the
            // superclass or the external listener returns true.
            result |= externalListener.onSurfaceTextureDestroyed(surface);
        }
        return result;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        android.util.Log.i("CameraSurfaceView", "SURF: onSurfaceTextureSizeChanged");
        super.onSurfaceTextureSizeChanged(surface, width, height);
        if (null != externalListener) {
            externalListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        super.onSurfaceTextureUpdated(surface);
        if (null != externalListener) {
            externalListener.onSurfaceTextureUpdated(surface);
        }
    }
}
