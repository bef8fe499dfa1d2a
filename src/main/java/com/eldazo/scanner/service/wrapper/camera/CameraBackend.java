/*
 * Holds state shared by the camera back ends: a static current instance, a static preview size and
 * image format, the surface texture, listeners and focus state. Static helpers decide whether a
 * camera may be used at all: permission through the context from CameraInitProvider, and whether
 * the Camera2 controller is both supported and the current instance. LegacyCameraSurfaceView uses
 * these checks to decide whether it drives the legacy camera itself or leaves the surface alone.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared camera state reached through the static instance. getInstance returns null until that is
 * assigned, so callers must check for it. Methods whose body is throw null raise
 * NullPointerException unless a subclass overrides them.
 */
public class CameraBackend {
    static CameraBackend instance;

    // Listeners registered through addListener
    List<CameraAvailableListener> listeners = new ArrayList<>();

    // Surface texture set by CameraSurfaceView.
    protected SurfaceTexture surfaceTexture;

    // Preview size.
    static Point previewSize;

    /**
     * Current autofocus phase; it has no initializer, so it is null until something assigns it.
     */
    FocusState focusState;
    enum FocusState {
        Inactive,
        Focusing,
        Focused,
        Unfocused
    }

    /**
     * Static like previewSize, so one value is shared by every instance; it starts at 0.
     */
    static int imageFormat = 0;

    /**
     * A single CameraApi callback, kept apart from the listeners list; setListener replaces any
     * earlier one.
     */
    CameraApi listener;

    public static CameraBackend getInstance()  {
        return instance;
    }

    protected boolean isCamera2() { throw null; }
    protected boolean startPreview() { throw null; }
    public boolean isZoomSupported() { throw null; }
    protected int getZoom() { throw null; }
    /**
     * Static, so every instance shares one size; null until it is assigned.
     */
    public Point getPreviewSize() {
        return previewSize;
    }
    protected void setZoom(int zoom) { throw null; }
    protected int getMaxZoom() { throw null; }
    public int getRotation() { throw null; }
    public boolean hasFlash() { throw null; }
    public void triggerFocus() { throw null; }
    protected void stopPreview() { throw null; }
    public List<Integer> getZoomValues() { throw null; }
    public void setFlashEnabled(boolean enabled) { throw null; }

    public static boolean hasCameraPermission() {
        // Depends on CameraInitProvider.setContext having run first, since the permission is
        // checked against the context held there.
        return android.support.v4.content.ContextCompat.checkSelfPermission(CameraInitProvider.getContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below API 21 this short-circuits, so Camera2Controller.isSupported is never called there.
     * Only camera id "0" is checked.
     */
    public static boolean isCamera2Supported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && Camera2Controller.isSupported("0");
    }

    /**
     * Returns true if the active controller is Camera2Controller and Camera2 is supported on the device.
     */
    public static boolean isCamera2Active() {
        // Both conditions are needed: with no instance, the instanceof test is false, and a
        // Camera2Controller on a device where camera id 0 lacks Camera2 support still counts as
        // inactive.
        return (getInstance() instanceof Camera2Controller) && isCamera2Supported();
    }

    /**
     * Reference comparison: true only for the same object, and also true when both are null.
     */
    protected boolean isCurrentSurface(SurfaceTexture surfaceTexture) {
        return this.surfaceTexture == surfaceTexture;
    }
    protected void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
    }
    public CameraApi getListener() {
        return listener;
    }

    public void setListener(CameraApi cameraApi) {
        this.listener = cameraApi;
    }

    /**
     * Duplicates are allowed; remove drops only the first matching entry.
     */
    public void addListener(CameraAvailableListener listener) {
        listeners.add(listener);
    }
    public void removeListener(CameraAvailableListener listener) {
        listeners.remove(listener);
    }

    Handler handler = null;
}
