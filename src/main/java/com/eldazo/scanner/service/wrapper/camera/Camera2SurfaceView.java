/*
 * A preview view that drives Camera2Controller when the Camera2 backend is active, and otherwise
 * falls back to LegacyCameraSurfaceView. When the texture becomes available, it wraps the texture
 * in a Surface, registers the session listener, starts a background HandlerThread and starts the
 * preview. The preview uses a FrameCallback that turns each Image into a byte array on that
 * thread. Destroying the texture stops the preview and releases the Surface. Visibility changes
 * stop or restart Camera2 only when the surface start succeeded and the surface still exists.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.talbemex.dms.helpers.camerahelper.Planar;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(21)
public class Camera2SurfaceView extends LegacyCameraSurfaceView implements TextureView.SurfaceTextureListener {

    private static String TAG = "com.eldazo.scanner.service.wrapper.camera.g";
    private HandlerThread backgroundThread;
    /**
     * FrameCallback posts frame work here; it is null before the first start and after
     * stopCamera2.
     */
    Handler backgroundHandler;

    private Camera2Controller camera2;

    private Surface previewSurface = null;

    /**
     * True only when onSurfaceTextureAvailable itself started Camera2; it gates the visibility
     * handling below.
     */
    private boolean camera2Active = false;
    private boolean surfaceDestroyed = false;

    public Camera2SurfaceView(Context context) {
        super(context);
        enableSurfaceListener();
    }

    public Camera2SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableSurfaceListener();
    }

    /**
     * Returns the backing array of the buffer from getBuffer, not a copy, filled from the three
     * image planes.
     */
    byte[] convertToYuv(Image image) {

        int height = image.getHeight();
        int width = image.getWidth();
        ByteBuffer buffer = Camera2Controller.getInstance().getBuffer(width, height);
        ((Buffer) buffer).clear();
        Image.Plane[] planes = image.getPlanes();

        int pixelStride = planes[1].getPixelStride();
        int rowStride = planes[1].getRowStride();
        // Chroma width depends on the stride of plane 1: width 640 with row stride 320 gives 320,
        // while row stride 640 gives 640.
        int uvWidth = rowStride < width ? width / 2 : width;
        int uVRowStride = planes[1].getRowStride();

        int uVRowCapacity = planes[1].getBuffer().capacity();
        // The row count comes from capacity divided by stride, truncated: a 153,600-byte plane
        // with stride 640 gives 240 rows, and one byte less gives 239.
        int uvHeight = uVRowCapacity / uVRowStride;

        Planar.packYvuInterleaved(((Buffer) buffer).flip(), planes[0].getBuffer(), planes[1].getBuffer()
                , planes[2].getBuffer(), width, height, uvWidth, uvHeight
                , pixelStride, rowStride);
        return buffer.array();
    }

    /**
     * Registers only outside edit mode, with Camera2 active and a supported camera; setting
     * initialized lets ensureInitialized skip repeat calls.
     */
    private void enableSurfaceListener() {
        if (!isInEditMode()
                && CameraBackend.isCamera2Active()
                && isCameraSupported()) {
            setSurfaceTextureListener(this);
            initialized = true;
        }
    }

    private boolean startCamera2() {
        camera2 = Camera2Controller.getInstance();
        if (camera2 != null) {

            // Added on every start; stopCamera2 removes it, so starts and stops must stay paired.
            camera2.addListener(sessionListener);

            // The thread is created only when absent, so repeated starts reuse it until
            // stopCamera2 quits it.
            if (backgroundThread == null) {
                backgroundThread = new HandlerThread(TAG);
                backgroundThread.start();
                backgroundHandler = new Handler(backgroundThread.getLooper());
            }

            // previewSurface is null until onSurfaceTextureAvailable runs, and again after the
            // texture is destroyed.
            camera2.setPreviewSurface(previewSurface);
            // The controller's listener must be an AbstractCameraWrapper, or this cast throws.
            AbstractCameraWrapper cameraWrapper = (AbstractCameraWrapper)Camera2Controller.getInstance().getListener();
            camera2.setCallback(new FrameCallback(this, camera2.getMaxImages(), cameraWrapper));
            previewing = camera2.startPreview();
            return previewing;
        }
        return false;
    }

    private void stopCamera2() {
        if (camera2 != null) {
            camera2.stopPreview();
            camera2.removeListener(sessionListener);
        }

        if (backgroundThread != null) {
            // quitSafely lets frame tasks already due on the looper finish before the thread ends.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
        previewing = false;
    }

    @Override
    public void ensureInitialized() {
        super.ensureInitialized();
        if (!initialized) {
            enableSurfaceListener();
        }
    }

    @Override
    public synchronized boolean startPreview() {
        if (CameraBackend.isCamera2Active()) {
            // A failed Camera2 start switches this view to the legacy API for this and later
            // previews.
            if (!this.startCamera2()) {
                useLegacyApi = true;
                return super.startPreview();
            }
            return true;
        }
        else {
            return super.startPreview();
        }
    }

    @Override
    public synchronized void stopPreview() {
        // Chooses the path by the backend flag, not by which path actually started.
        if (CameraBackend.isCamera2Active()) {
            this.stopCamera2();
        }
        else {
            super.stopPreview();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);

        camera2Active = false;
        previewSurface = new Surface(surface);

        // Starts only if no preview is running, so a legacy preview is left alone.
        if (!previewing
               && CameraBackend.isCamera2Active()) {
           if (startCamera2()) {
               Log.i(TAG, "Using Camera2 API");
               camera2Active = true;
           }
        }
        surfaceDestroyed = false;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        boolean result = super.onSurfaceTextureDestroyed(surface);

        if (CameraBackend.isCamera2Active()) {
            if (camera2 != null) {
                camera2.stopPreview();
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            result = true;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        previewing = false;
        // Blocks the visibility handling until the next onSurfaceTextureAvailable.
        surfaceDestroyed = true;

        return result;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureSizeChanged(surface, width, height);


    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        super.onSurfaceTextureUpdated(surface);


    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (camera2Active && !surfaceDestroyed) {
            // GONE is ignored here.
            if (View.INVISIBLE == visibility) {
                if (previewing) {
                    this.stopCamera2();
                }
            }
            else if (visibility == View.VISIBLE) {
                if (!previewing) {
                    this.startCamera2();
                }
            }
        }

    }
}
