/*
 * Drives the android.hardware.Camera API through a single background HandlerThread. Public calls
 * such as openCamera, startPreview, setFlashEnabled and triggerFocus only enqueue messages.
 * CameraWorkerHandler translates those messages, and CameraWorkerThread.processMessage applies
 * them according to a closed, opened or previewing state by calling the private internal methods.
 * Results and errors go back as numeric messages 100 to 103 on the caller's handler and through
 * CameraAvailableListener callbacks. Getters such as getZoom and isZoomSupported read the camera
 * directly on the calling thread instead.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.ViewGroup;

import com.eldazo.scanner.service.wrapper.camera.compat.DeviceCompat;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

/**
 * Serves as the shared CameraBackend instance and as its own AutoFocusCallback, so every focus
 * cycle started here reports to onAutoFocus.
 */
@SuppressWarnings("deprecation")
public class LegacyCameraWrapper extends CameraBackend implements Camera.AutoFocusCallback {


    /**
     * Set by setTorchEnabled. It is cleared only by a successful commitCameraParameters or by
     * stopPreviewInternal.
     */
    private boolean parametersDirty = false;
    /**
     * Desired torch state that commitCameraParameters writes as the flash mode; stopping the
     * preview resets it to false.
     */
    private boolean torchOn = false;
    /**
     * Set by triggerAutoFocusWithMode and consumed by onAutoFocus to restore savedFocusMode
     * exactly once.
     */
    private boolean autoFocusPending = false;
    /**
     * Filled at open from whether FOCUS_MODE_AUTO is listed; gates both focus triggers.
     */
    private boolean autoFocusSupported = false;
    /**
     * Becomes true after a successful open, from which point hasFlash returns torchSupported
     * without recomputing it.
     */
    private boolean torchSupportKnown = false;
    private boolean torchSupported;
    /**
     * Filled at open from the preview format; its bitsPerPixel sizes the preview callback buffers.
     */
    private PixelFormat pixelFormat = null;
    /**
     * Static, -1 meaning no orientation has been applied; closeCamera resets it and getRotation
     * returns it.
     */
    private static int lastDisplayOrientation = -1;

    private static final Pattern valuesPattern = Pattern.compile(";[[\\w][-]]+-values=");

    /**
     * A null camera means closed, and nearly every method checks for it before touching the
     * device.
     */
    private Camera camera = null;
    /**
     * Last parameters read from or applied to the camera. readCameraParameters refreshes it, and
     * closeCamera nulls it, after which getPreviewSize returns null.
     */
    private Camera.Parameters cachedParameters;
    private Camera.Size cameraPreviewSize;
    private boolean previewRunning = false;

    private static ViewGroup previewContainer;

    private String savedFocusMode;

    /**
     * A single instance per wrapper that configurePreviewCallback registers each time it runs.
     */
    private final PreviewFrameCallback previewCallback = new PreviewFrameCallback();

    /**
     * Bundles the openCamera arguments so they travel to the worker thread as one message payload.
     */
    class OpenRequest {
        public Activity activity;
        public SurfaceTexture texture;
        public int width;
        public int height;
        public ViewGroup container;
        public int rotation;
        public Handler handler;

        private OpenRequest() { }
    }

    /**
     * Reachable only through getOrCreateInstance. The worker thread starts at once, and requests
     * posted before its looper is ready are buffered in pendingMessages.
     */
    private LegacyCameraWrapper() {
        focusState = FocusState.Focused;
        workerThread = new CameraWorkerThread(this);
        workerThread.start();
    }

    /**
     * Casts the shared CameraBackend.instance, so it returns null until some backend has been
     * created.
     */
    public static LegacyCameraWrapper getInstance() {
        return (LegacyCameraWrapper)instance;
    }

    public static LegacyCameraWrapper getOrCreateInstance(Context context) {
        // Reuses whichever CameraBackend instance already exists; the cast fails if that instance
        // is another backend.
        if(CameraBackend.instance == null)
            CameraBackend.instance = new LegacyCameraWrapper();
        return (LegacyCameraWrapper)instance;
    }

    private static boolean hasCameraFeature(Context context) {
        // FEATURE_CAMERA_ANY is true when the device reports a camera in any direction.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private void applyRotation(Activity activity, final int surfaceWidth, final int surfaceHeight) {
    }


    /**
     * Runs on the worker thread. Surface width and height are only passed on to applyRotation; the
     * orientation is always computed for camera id 0.
     */
    private void setRotationToMatchScreen(Activity activity, final int surfaceWidth, final int surfaceHeight, final int rotation) {
        if (this.camera == null) {
            return;
        }
        Log.v("CameraWrapper", "CT: internalSetRotationToMatchScreen");
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);

        // rotation is the display rotation (Surface.ROTATION_0..270), taken off the sensor orientation
        // into 0..359. setDisplayOrientation is only called when this value differs from the last
        // one applied.
        int result = (info.orientation - rotation * 90 + 360) % 360;
        // For example, sensor orientation 90 with rotation 1 gives (90 - 90 + 360) % 360 = 0, and
        // with rotation 3 it gives (90 - 270 + 360) % 360 = 180.
        if ((lastDisplayOrientation == -1) || (result != lastDisplayOrientation)) {
            this.camera.setDisplayOrientation(result);
            lastDisplayOrientation = result;
        }
        applyRotation(activity, surfaceWidth, surfaceHeight);
    }


    /**
     * Releases the device and resets every piece of per-open state so that a later open starts
     * fresh.
     */
    private void closeCamera(Semaphore closeSemaphore) {
        if (this.camera != null) {
            try {
                // Wrapped so that a failure to cancel autofocus does not stop release from
                // running.
                this.camera.cancelAutoFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.camera.release();
            this.camera = null;
            previewContainer = null;
            lastDisplayOrientation = -1;
            this.cachedParameters = null;
            // Only this branch releases the semaphore, and closeAndWait returns once it does.
            closeSemaphore.release();
        } else {
            Log.v("CameraWrapper", "Camera is already closed");
        }
    }

    /**
     * Torch counts as supported only when FLASH_MODE_TORCH is listed and DeviceCompat also accepts
     * the device model. A null list or any exception gives false.
     */
    private boolean checkTorchSupported(Camera.Parameters parameters) {
        Log.v("CameraWrapper", "CT: internalIsTorchSupported");
        boolean hasTorch;
        try {
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null) {
                return false;
            }
            hasTorch = modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        } catch (Exception ignored) {
            return false;
        }
        if (!hasTorch) {
            return false;
        }
        return DeviceCompat.isTorchSupported(Build.MODEL);
    }


    /**
     * Does nothing when the mode is not in the supported list or the camera is closed; errors are
     * logged rather than thrown.
     */
    private void setFocusMode(String focusMode) {
        try {
            if (isFocusModeSupported(focusMode)) {
                if(this.camera != null) {
                    Camera.Parameters parameters = readCameraParameters();
                    if(parameters != null) {
                        parameters.setFocusMode(focusMode);
                        this.camera.setParameters(parameters);
                        this.cachedParameters = parameters;
                    }
                }
            }
        }
        catch(Exception e) {
            Log.e("CameraWrapper", "CameraWrapper.SetFocusMode", e);
        }
    }

    /**
     * Applies the change immediately. If the camera is not open, commit does nothing and the dirty
     * flag stays set, so startPreviewInternal applies the torch request once the preview runs.
     */
    private void setTorchEnabled(boolean enabled) {
        this.torchOn = enabled;
        this.parametersDirty = true;
        commitCameraParameters();
    }


    /**
     * Runs on the worker thread and returns true when the worker may move to the opened state.
     * Failures go to the handler as 101 when the camera cannot be acquired and as 102 when the
     * texture cannot be attached.
     */
    private boolean openCameraInternal(Activity activity, SurfaceTexture texture, int surfaceWidth, int surfaceHeight, ViewGroup container, int rotation, Handler handler) {
        // previewContainer is updated even when the camera is already open.
        previewContainer = container;
        if (this.camera != null) {
            Log.e("CameraWrapper", "Attempting to open camera that is already open.");
            return true;
        }
        // Kept for the later status messages that commit, zoom and preview start send.
        this.handler = handler;

        try {
            if (hasCameraFeature(CameraInitProvider.getContext())) {
                // up to three attempts, one second apart
                int attempts = 0;
                // Exceptions from Camera.open are swallowed and only a null camera counts as a
                // failure. Three failures cost about three seconds on the worker thread and then
                // throw into the catch below.
                while (true) {
                    if (attempts >= 3) {
                        break;
                    }
                    try {
                        this.camera = Camera.open(0);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                    if (this.camera == null) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException exx) {
                            exx.getMessage();
                        }
                        attempts++;
                    } else {
                        break;
                    }
                }
                if (this.camera == null) {
                    throw new RuntimeException();
                }
            }
        } catch (RuntimeException openError) {
            Log.e("CameraWrapper", "Couldn't acquire camera");
            this.torchSupported = false;
            handler.obtainMessage(101).sendToTarget();
            return false;
        }
        // Lets the registered listener alter the camera 0 parameters before anything is applied to
        // the device.
        var parameters = this.listener.adjustParameters(0, this.camera.getParameters());
        // The support check reads fresh parameters from the camera, not this adjusted copy.
        if (isFocusModeSupported("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
        }
        this.pixelFormat = new PixelFormat();
        PixelFormat.getPixelFormatInfo(parameters.getPreviewFormat(), this.pixelFormat);
        this.camera.setParameters(parameters);
        try {
            // Denoise goes in a second setParameters call inside its own try, so a device that
            // rejects the key still keeps the settings applied just before.
            parameters.set("denoise", "denoise-off");
            this.camera.setParameters(parameters);
        } catch (Throwable t1) {
            Log.e("CameraWrapper", "Exception while setting denoise parameter, ignoring the exception & continuing", t1);
        }
        // The display orientation is applied before the texture is attached and before any preview
        // starts.
        setRotationToMatchScreen(activity, surfaceWidth, surfaceHeight, rotation);
        try {
            this.camera.stopPreview();
            this.camera.setPreviewTexture(texture);
        } catch (IOException ioError) {
            // Errors are reported only when the failed texture is still the current surface; a
            // stale texture is just logged.
            if (isCurrentSurface(texture)) {
                handler.obtainMessage(102).sendToTarget();
                if (this.listener != null)
                    this.listener.onError(CameraApi.CameraError.Error_IO_Exception);
                ioError.printStackTrace();
            } else {
                Log.v("CameraWrapper", "********* texture doesn't match");
            }
            // the camera is freed, so the worker's closed state holds and a later open starts fresh
            closeCamera(new Semaphore(0));
            return false;
        }

        // Read back after every set, so the format, size and torch support reflect what the camera
        // actually accepted.
        var currentParameters = readCameraParameters();
        // CameraBackend.imageFormat receives the preview format code. configurePreviewCallback later
        // passes it to the preview callback.
        CameraBackend.imageFormat = currentParameters.getPreviewFormat();
        this.cameraPreviewSize = currentParameters.getPreviewSize();
        this.autoFocusSupported = isAutoFocusSupported();
        this.torchSupported = checkTorchSupported(currentParameters);
        this.torchSupportKnown = true;
        this.cachedParameters = currentParameters;
        // Each listener is called in turn. An exception from one is swallowed, so the others still
        // run and the open still succeeds.
        for (CameraAvailableListener availableListener: listeners) {
            try {
                availableListener.onCameraAvailable();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        return true;
    }

    /**
     * Returns false when the camera is closed, the list is null or empty, or reading the
     * parameters throws.
     */
    private boolean isFocusModeSupported(String focusMode) {
        boolean supported = false;
        try {
            if(this.camera != null) {
                Camera.Parameters parameters = readCameraParameters();
                if(parameters != null) {
                    List<String> modes = parameters.getSupportedFocusModes();
                    if((modes != null) && (modes.size() > 0)) {
                        supported = modes.contains(focusMode);
                    }
                }
            }
        }
        catch(Exception e) {
            Log.e("CameraWrapper", "CameraWrapper.isFocusModeSupported", e);
        }
        return supported;
    }

    /**
     * Only the flash mode is written here.
     */
    private void commitCameraParameters() {
        Log.v("CameraWrapper", "CT: commitCameraParameters");
        if (this.parametersDirty) {
            try {
                if (this.camera != null) {
                    Camera.Parameters parameters = readCameraParameters();
                    if (parameters != null) {
                        if (this.torchOn) {
                            Log.v("CameraWrapper", "Setting flash mode to FLASH_MODE_TORCH");
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        }
                        else {
                            Log.v("CameraWrapper", "Setting flash mode to FLASH_MODE_OFF");
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        }
                        // Autofocus is cancelled before the new parameters are applied. Message
                        // 100 follows every successful apply, both here and in setZoom.
                        this.camera.cancelAutoFocus();
                        this.camera.setParameters(parameters);
                        if (this.handler != null)
                            this.handler.sendEmptyMessage(100);
                        // The flag clears only after a successful apply, so a RuntimeException
                        // leaves it set and the next startPreviewInternal retries.
                        this.parametersDirty = false;
                        this.cachedParameters = parameters;
                    }
                }
            }
            catch (RuntimeException re) {
                Log.e("CameraWrapper", "Failed to set camera parameters");
                re.printStackTrace();
            }
        }
    }

    /**
     * Needs an open camera with a running preview. pixelFormat and cameraPreviewSize come from the open
     * step.
     */
    private void configurePreviewCallback() {
        if ((camera != null) && previewRunning) {
            previewCallback.setPreviewSize(CameraBackend.imageFormat, cameraPreviewSize);
            // For example, a 640x480 preview at 12 bits per pixel gives 640 * 480 * 12 / 8 =
            // 460800 bytes per buffer.
            int bufferSize = (cameraPreviewSize.width * cameraPreviewSize.height *
                    pixelFormat.bitsPerPixel) / 8;
            int bufferCounts = 0;
            // Tries to queue three buffers. An allocation that runs out of memory is skipped after
            // a gc hint, so between zero and three buffers are added.
            for (int i = 0; i < 3; i++) {
                byte[] cbBuffer = null;
                try {
                    cbBuffer = new byte[bufferSize];
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
                if (cbBuffer!= null) {
                    camera.addCallbackBuffer(cbBuffer);
                    bufferCounts++;
                }
            }
            // With no buffer allocated, it falls back to the plain callback, where the camera
            // supplies a new array for each frame.
            if (bufferCounts != 0) {
                camera.setPreviewCallbackWithBuffer(previewCallback);
            }
            else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Always fetches fresh parameters from the device and refreshes cachedParameters as a side
     * effect. It returns null when the camera is closed or the read throws.
     */
    private Camera.Parameters readCameraParameters() {
        try {
            if(this.camera != null) {
                this.cachedParameters = this.camera.getParameters();
                return this.cachedParameters;
            }
        }
        catch(Exception ignored) {
        }
        return null;
    }

    /**
     * A failure to start is reported as message 103; previewRunning then stays false.
     */
    private void startPreviewInternal() {
        if((this.camera != null) && !this.previewRunning) {
            try {
                this.camera.startPreview();
                this.previewRunning = true;
                // A torch request made before the preview started is applied now.
                if(this.parametersDirty)
                    this.commitCameraParameters();
            }
            catch(RuntimeException re) {
                if(this.handler != null)
                    this.handler.obtainMessage(103).sendToTarget();
                re.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless a preview is running.
     */
    private void stopPreviewInternal() {
        if((this.camera != null) && this.previewRunning) {
            try {
                this.camera.cancelAutoFocus();
            }
            catch(Exception ignored) {
                Log.v("CameraWrapper", "Caught exception while stopping auto-focus. Ignoring it and moving on.");
            }
            this.camera.stopPreview();
            // With the callback unregistered, configurePreviewCallback has to run again after the
            // next start before frames are delivered.
            this.camera.setPreviewCallback(null);
            this.previewRunning = false;
            // The torch flag and the pending change are dropped, so an earlier torch request is
            // not reapplied on the next start.
            this.torchOn = false;
            this.parametersDirty = false;
        }
    }

    private void triggerAutoFocus() {
        try {
            // Cancels any running cycle and starts one in the current focus mode; the result
            // arrives in onAutoFocus.
            if (this.autoFocusSupported && (this.camera != null)) {
                this.camera.cancelAutoFocus();
                this.camera.autoFocus(this);
            }
        }
        catch(Exception e) {
            Log.e("CameraWrapper", "CameraWrapper.TriggerAutoFocus", e);
        }
    }

    private void triggerAutoFocusWithMode() {
        try {
            if (this.autoFocusSupported && (this.camera != null)) {
                this.camera.cancelAutoFocus();
                // The flag is set before focusing, so the matching onAutoFocus callback knows to
                // restore the mode saved next and run one more cycle.
                this.autoFocusPending = true;
                this.cachedParameters = this.camera.getParameters();
                this.savedFocusMode = this.cachedParameters.getFocusMode();
                setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                this.camera.autoFocus(this);
            }
        }
        catch(Exception e) {
            Log.e("CameraWrapper", "CameraWrapper.TriggerAutoFocus", e);
        }
    }

    private boolean isAutoFocusSupported() {
        return isFocusModeSupported(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * Runs on the calling thread, not the worker thread. A non-null parameters result implies the
     * camera is open.
     */
    @Override
    public void setZoom(int zoom) {
        var parameters = readCameraParameters();
        if (parameters != null) {
            // Smooth zoom leaves the parameters and the cache untouched and sends no message 100;
            // only the direct path applies them.
            if (parameters.isSmoothZoomSupported()) {
                camera.startSmoothZoom(zoom);
            } else {
                parameters.setZoom(zoom);
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                if (handler != null)
                    handler.sendEmptyMessage(100);
                cachedParameters = parameters;
            }
        }
    }

    /**
     * Payload for handler code 3, which the worker applies while the camera is opened or
     * previewing.
     */
    class RotationRequest {
        public Activity activity;
        public int width;
        public int height;
        public int rotation;
    }

    /**
     * Only enqueues the request. The result arrives through handler messages and
     * CameraAvailableListener, never as a return value.
     */
    public void openCamera(Activity activity, SurfaceTexture texture, int width, int height, ViewGroup container, int rotation, Handler handler) {
        OpenRequest request = new OpenRequest();
        request.activity = activity;
        request.texture = texture;
        request.width = width;
        request.height = height;
        request.container = container;
        request.rotation = rotation;
        request.handler = handler;
        // Posted as handler code 4, which becomes worker code 0; it is acted on only while the
        // worker is in the closed state.
        workerThread.postOpen(request);
    }


    /**
     * Blocks the caller until closeCamera or the fallback in processMessage releases the
     * semaphore. Called on the worker thread itself, it would never return, because that thread
     * must process the close.
     */
    public void closeAndWait(String tag) {
        Semaphore lock = new Semaphore(0);
        this.workerThread.postClose(lock);
        try {
            lock.acquire();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        Log.i("CameraWrapper", "Wait for close complete");
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        // The boolean is boxed as the payload. It becomes worker code 6, which every state
        // accepts.
        this.workerThread.postTorch(enabled);
    }


    @Override
    public int getMaxZoom() {
        var parameters = readCameraParameters();
        if (parameters != null) {
            Log.e("CameraWrapper", "Getting CAMERA MAX ZOOM LEVEL "+parameters.getMaxZoom());
            return parameters.getMaxZoom();
        }
        return 0;
    }

    @Override
    public int getRotation() {
        return lastDisplayOrientation;
    }

    @Override
    public Point getPreviewSize() {
        if (this.cachedParameters == null)
            return null;
        return (new Point(
                this.cachedParameters.getPreviewSize().width,
                this.cachedParameters.getPreviewSize().height));
    }


    @Override
    public int getZoom() {
        var parameters = readCameraParameters();
        if (parameters != null) {
            Log.e("CameraWrapper", "Getting CAMERA ZOOM LEVEL "+parameters.getZoom());
            return parameters.getZoom();
        }
        return 0;
    }


    @Override
    public List<Integer> getZoomValues() {
        var parameters = readCameraParameters();
        if (parameters != null) {
            Log.e("CameraWrapper", "Getting CAMERA ZOOM RATIOS "+parameters.getZoomRatios().size());
            return parameters.getZoomRatios();
        }
        return null;
    }

    @Override
    protected boolean isCamera2() {
        return false;
    }

    @Override
    public boolean hasFlash() {
        // Before the first successful open, it falls back to checking any cached parameters; with
        // none cached it returns the field's default of false.
        boolean torchSupported = this.torchSupported;
        if (!this.torchSupportKnown) {
            if (this.cachedParameters != null) {
                torchSupported = checkTorchSupported(this.cachedParameters);
            }
        }
        return torchSupported;
    }

    @Override
    public boolean isZoomSupported() {
        var parameters = readCameraParameters();
        if (parameters != null) {
            Log.e("CameraWrapper", "Getting CAMERA ZOOM SUPPORTED "+parameters.isZoomSupported());
            return parameters.isZoomSupported();
        }
        return false;
    }

    @Override
    public boolean startPreview() {
        this.workerThread.postStartPreview();
        return true;
    }

    @Override
    public void stopPreview() {
        this.workerThread.postStopPreview();
    }

    @Override
    public void triggerFocus() {
        this.workerThread.postFocusSequence();
    }

    @Override
    public void onAutoFocus(boolean result, Camera camera) {
        try {
            if(this.camera != null) {
                Log.v("CameraWrapper", "onAutoFocus, result: " + result);
                this.camera.cancelAutoFocus();
                if(this.autoFocusPending) {
                    this.autoFocusPending = false;
                    setFocusMode(this.savedFocusMode);
                    this.camera.autoFocus(this);
                }
            }
        }
        catch(Exception e) {
            Log.e("CameraWrapper", "CameraWrapper.onAutoFocus", e);
        }
    }


    /**
     * Posts handler code 8, which becomes worker code 3 and configures the preview callback while
     * previewing.
     */
    public void releaseWaiters() {
        workerThread.postRelease();
    }


    /**
     * All state-changing camera work is serialized through this thread's looper.
     */
    private final CameraWorkerThread workerThread;


    /**
     * Holds one request posted before the worker's handler exists, for replay in onLooperPrepared.
     */
    private class WorkerMessage {
        final int what;
        final Object payload;
        WorkerMessage(int what, Object payload) {
            this.what = what;
            this.payload = payload;
        }
    }

    /**
     * The handler stays null until onLooperPrepared runs on the new thread. Until then, enqueue
     * buffers requests in pendingMessages.
     */
    class CameraWorkerThread extends HandlerThread {
        private final LegacyCameraWrapper owner;
        private Handler handler;
        private int state;
        /**
         * One permit, giving mutual exclusion between enqueue and onLooperPrepared, so no request
         * slips in between the handler check and the queue drain.
         */
        private final Semaphore lock;
        private final ConcurrentLinkedQueue<WorkerMessage> pendingMessages;

        CameraWorkerThread(LegacyCameraWrapper owner) {
            super("CameraWorkerThread");
            this.owner = owner;
            this.state = 0;
            this.lock = new Semaphore(1);
            this.pendingMessages = new ConcurrentLinkedQueue<>();
        }

        /**
         * Takes handler codes, which CameraWorkerHandler translates before processMessage sees
         * them.
         */
        private void enqueue(int what, Object payload) {
            try {
                this.lock.acquire();
                if (this.handler != null)
                    this.handler.obtainMessage(what, payload).sendToTarget();
                else
                    this.pendingMessages.add(new WorkerMessage(what, payload));
            }
            catch(InterruptedException ie) {
                ie.printStackTrace();
            } finally {
                this.lock.release();
            }
        }

        // state: 0 = closed, 1 = opened, 2 = previewing
        final void processMessage(int what, Object obj) {
            Semaphore completionNotifier = null;
            boolean notifyWaiters = false;

            // Codes not handled in the current state are dropped silently. For example, a
            // start-preview request while closed does nothing and is not replayed after a later
            // open.
            switch (this.state) {
                case 0:
                    switch (what) {
                        case 0: // open camera
                            if (obj != null) {
                                OpenRequest openRequest = (OpenRequest) obj;
                                notifyWaiters = this.owner.openCameraInternal(openRequest.activity, openRequest.texture, openRequest.width, openRequest.height, openRequest.container, openRequest.rotation, openRequest.handler);
                                // The state advances only when the open succeeded.
                                if(notifyWaiters)
                                    this.state = 1;
                            }
                            break;
                        case 6: // set flash
                            if (obj != null)
                                this.owner.setTorchEnabled((Boolean) obj);
                            break;
                    }
                    break;
                case 1:
                    switch (what) {
                        case 1:
                            this.owner.startPreviewInternal();
                            // The state becomes 2 once the start has been attempted; a failed
                            // start is reported separately as message 103.
                            this.state = 2;
                            break;
                        case 2:
                            if (obj != null) {
                                RotationRequest request = (RotationRequest) obj;
                                this.owner.setRotationToMatchScreen(request.activity, request.width, request.height, request.rotation);
                            }
                            break;
                        case 6: // set flash
                            if (obj != null)
                                this.owner.setTorchEnabled((Boolean) obj);
                            break;
                        case 8: // close camera
                            if (obj != null) {
                                this.owner.closeCamera((Semaphore) obj);
                                this.state = 0;
                                notifyWaiters = true;
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (what) {
                        case 2:
                            if (obj != null) {
                                RotationRequest request = (RotationRequest)obj;
                                this.owner.setRotationToMatchScreen(request.activity, request.width, request.height, request.rotation);
                            }
                            break;
                        case 3:
                            this.owner.configurePreviewCallback();
                            break;
                        case 4:
                            this.owner.triggerAutoFocus();
                            break;
                        case 5:
                            this.owner.triggerAutoFocusWithMode();
                            break;
                        case 6: // set flash
                            if (obj != null)
                                this.owner.setTorchEnabled((Boolean) obj);
                            break;
                        case 7:
                            this.owner.stopPreviewInternal();
                            this.state = 1;
                            break;
                        case 8: // close camera
                            if (obj != null) {
                                // The preview is stopped before release, so a close while
                                // previewing also resets the torch flags and the callback.
                                this.owner.stopPreviewInternal();
                                this.owner.closeCamera((Semaphore) obj);
                                this.state = 0;
                                notifyWaiters = true;
                            }
                            break;
                    }
                    break;
            }

            // In state 0 a close falls through the switch. Releasing the semaphore here
            // keeps closeAndWait from blocking forever.
            if (!notifyWaiters && (what == 8)) {
                completionNotifier = (Semaphore)obj;
                if (completionNotifier != null) {
                    completionNotifier.release();
                }
            }
        }

        /**
         * The post methods map handler codes to worker codes as follows: 8 to 3, 4 to 0, 7 to 8,
         * 11 to 6, 1 to 1, 2 to 7 and 10 to 5.
         */
        void postRelease() {
            enqueue(8, null);
        }
        void postOpen(OpenRequest request) {
            enqueue(4, request); // open camera
        }
        void postClose(Semaphore notifier) {
            try {
                // A close first removes any queued start-preview and open requests, so those
                // cannot run after it. Before the looper exists, handler is null and the caught
                // NullPointerException lets the close still be queued.
                this.handler.removeMessages(1);
                this.handler.removeMessages(4);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            enqueue(7, notifier);
        }
        void postTorch(boolean flashOn) {
            enqueue(11, flashOn);
        }

        void postStartPreview() {
            enqueue(1, null);
        }

        void postStopPreview() {
            enqueue(2, null);
        }
        void postFocusSequence() {
            enqueue(10, null);
        }
        @Override
        @SuppressLint("HandlerLeak")
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            try {
                this.lock.acquire();
                this.handler = new CameraWorkerHandler(this, this.getLooper());
                WorkerMessage msg;
                while((msg = this.pendingMessages.poll()) != null) {
                    this.handler.obtainMessage(msg.what, msg.payload).sendToTarget();
                }
            }
            catch(InterruptedException ie) {
                ie.printStackTrace();
            } finally {
                this.lock.release();
            }
        }
    }
}
