// Stand-in for the camera half of the outside GL filter-camera library (its renderer is native):
// opens, previews, focuses and releases the android.hardware.Camera behind BaseGLSurfaceView.
package com.eldazo.scanner.service.wrapper.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraConfig {
    private static CameraConfig instance;
    private Camera camera;
    private int displayOrientation;
    Camera.Size previewSize;

    public static synchronized CameraConfig getInstance() {
        if (instance == null)
            instance = new CameraConfig();
        return instance;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the first back camera (or camera 0) with the smallest preview size that covers
     * width x height, else the largest one, in continuous-video focus.
     */
    public synchronized boolean open(int width, int height, int displayRotation) {
        if (camera != null)
            return true;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e("CameraConfig", "open failed", e);
            return false;
        }
        Camera.getCameraInfo(id, info);
        displayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + displayRotation * 90) % 360) % 360
                : (info.orientation - displayRotation * 90 + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters params = camera.getParameters();
        int longSide = Math.max(width, height), shortSide = Math.min(width, height);
        List<Camera.Size> sizes = new ArrayList<>(params.getSupportedPreviewSizes());
        Collections.sort(sizes, new DescendingSizeComparator(this));
        Camera.Size chosen = sizes.get(0);
        Collections.sort(sizes, new AscendingSizeComparator(this));
        for (Camera.Size size : sizes) {
            if (size.width >= longSide && size.height >= shortSide) {
                chosen = size;
                break;
            }
        }
        params.setPreviewSize(chosen.width, chosen.height);
        previewSize = chosen;
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        camera.setParameters(params);
        return true;
    }

    public synchronized void startPreview(SurfaceTexture texture) {
        if (camera == null)
            return;
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("CameraConfig", "startPreview failed", e);
        }
    }

    public synchronized void stopPreview() {
        if (camera != null)
            camera.stopPreview();
    }

    public synchronized void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void setFocusMode(String mode) {
        if (camera == null)
            return;
        Camera.Parameters params = camera.getParameters();
        if (params.getSupportedFocusModes().contains(mode)) {
            params.setFocusMode(mode);
            camera.setParameters(params);
        }
    }

    public synchronized void setFlashMode(String mode) {
        if (camera == null)
            return;
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    /**
     * x and y are 0..1 ratios of the view; they are turned back by the display orientation into
     * the sensor's -1000..1000 space and focused in auto mode.
     */
    public synchronized void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        if (camera == null)
            return;
        for (int turn = displayOrientation; turn > 0; turn -= 90) {
            float t = x;
            x = y;
            y = 1 - t;
        }
        int cx = (int) (x * 2000 - 1000), cy = (int) (y * 2000 - 1000);
        Rect area = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000),
                Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
        try {
            camera.cancelAutoFocus();
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() > 0)
                params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(params);
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            Log.e("CameraConfig", "focus failed", e);
        }
    }
}
