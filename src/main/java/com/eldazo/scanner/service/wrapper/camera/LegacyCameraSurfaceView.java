/*
 * Drives the legacy camera preview inside a TextureView: when the surface appears, the view
 * records it and queues a start, and when the surface goes away it stops either at once or through
 * the queue. Starting resets the shared frame queue, registers a listener on the shared camera
 * wrapper, opens the camera on the texture sized to the parent container, and then launches a
 * frame decode thread; stopping undoes those steps in reverse. Camera-available events become UI
 * updates that apply a crop-and-rotate transform so the preview fills the view. Start and stop are
 * synchronized, and the scheduling methods collapse repeated requests.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * TextureView that runs the legacy camera preview. Starts, stops and UI updates go through a
 * main-thread handler as messages 1000, 1001 and 1002.
 */
public class LegacyCameraSurfaceView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * One static main-looper handler, passed to the legacy camera so its callbacks run on the UI
     * thread.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected boolean useLegacyApi = false;

    /**
     * Created anew for each preview session in startPreview; releaseReader stops the old one
     * before a new one starts.
     */
    private FrameDecodeThread readerThread = null;
    /**
     * Shared singleton from FrameQueue.getInstance; it is reset at both start and stop so frames
     * from an old session are dropped.
     */
    private FrameQueue frameQueue = null;
    /**
     * Shared LegacyCameraWrapper singleton; it stays null when initCamera was skipped, and then
     * startPreview and stopPreview return without doing anything.
     */
    private LegacyCameraWrapper camera = null;

    protected boolean previewing;
    /**
     * Becomes true once initCamera has taken the camera and frame queue; nothing sets it back to
     * false after that.
     */
    protected boolean initialized;

    private boolean detached = false;
    /**
     * Last window visibility reported; while it is GONE, onSurfaceTextureAvailable does not queue
     * a start.
     */
    int visibility = View.VISIBLE;
    /**
     * Non-null only while registered, which lets unregisterScreenReceiver tell whether there is
     * anything to remove.
     */
    private BroadcastReceiver screenReceiver;

    /**
     * The texture handed to openCamera; it is set only at the moment a start is queued.
     */
    private SurfaceTexture surfaceTexture = null;

    /**
     * A {@link Handler} for running tasks on the main thread.
     */
    WeakHandler handler = new WeakHandler(this);

    /**
     * Listener for session ready notifications
     */
    CameraAvailableListener sessionListener = new TransformUpdateListener(this);

    /**
     * Constructor context, unwrapped by getActivity to reach the host activity.
     */
    private Context context;

    /**
     * Initializes only when Camera2 is not active, camera permission is granted and a camera
     * manager exists.
     */
    public LegacyCameraSurfaceView(Context context) {
        super(context);
        this.context = context;
        setSurfaceTextureListener(this);
        // isCameraSupported only asks whether any back end instance exists; the Camera2 test
        // before it keeps this view away from a Camera2 session.
        if (!CameraBackend.isCamera2Active() && CameraBackend.hasCameraPermission() && isCameraSupported()) {
            initCamera();
        }
    }

    /**
     * Unlike the one-argument constructor, this one does not check camera permission first.
     */
    public LegacyCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSurfaceTextureListener(this);
        previewing = false;
        initialized = false;
        // If this is the visual editor, do nothing.
        initCamera();
    }

    /**
     * Called on every surface-available event and undone in onSurfaceTextureDestroyed. Nothing is
     * registered in the layout editor.
     */
    private void registerScreenReceiver(Context context) {
        if (!isInEditMode()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            screenReceiver = new ScreenStateReceiver(this);
            // Registered on the activity that getActivity finds, the same one that
            // unregisterScreenReceiver later uses.
            context.registerReceiver(screenReceiver, filter);
        }
    }

    private void unregisterScreenReceiver(Context context) {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            // Cleared so that a second destroy does not unregister again, which the platform
            // rejects with IllegalArgumentException.
            screenReceiver = null;
        }
    }

    /**
     * Only one UI update is queued at a time, because any pending one is dropped before posting.
     */
    final void scheduleUiUpdate() {
        handler.removeMessages(1002);
        handler.obtainMessage(1002).sendToTarget();
    }

    /**
     * Drops a pending stop as well as a pending start, so the most recent request is the one that
     * runs.
     */
    final void schedulePreviewStart() {
        handler.removeMessages(1001);
        handler.removeMessages(1000);
        handler.obtainMessage(1000).sendToTarget();
    }

    /**
     * Drops pending starts and UI updates too, because neither is useful once the preview is
     * stopping.
     */
    final void schedulePreviewStop() {
        handler.removeMessages(1000);
        handler.removeMessages(1001);
        handler.removeMessages(1002);
        handler.obtainMessage(1001).sendToTarget();
    }

    final void runUiUpdate() {
        // runOnUiThread runs PreviewSizeApplier immediately when called on the main thread and
        // posts it otherwise, so the view work always happens on the UI thread.
        getActivity().runOnUiThread(new PreviewSizeApplier(this));
    }

    /**
     * In edit mode, or when Camera2 is active, this leaves initialized false so ensureInitialized
     * can retry later.
     */
    private void initCamera() {
        if (!isInEditMode()) {
            // isCameraSupported is true for any back end instance, so the Camera2 check is what
            // keeps the legacy path out when Camera2 is in use.
            if (!CameraBackend.isCamera2Active() && isCameraSupported()) {
                previewing = false;
                // Both are process-wide singletons, so every instance of this view drives the same
                // camera and frame queue.
                camera = LegacyCameraWrapper.getInstance();
                frameQueue = FrameQueue.getInstance();
                initialized = true;
            }
        }
    }

    /**
     * Waits at most 500 ms. The reference is cleared even if the thread has not exited or the wait
     * was interrupted.
     */
    private void releaseReader() {
        if (readerThread != null){
            // The stop request must come before join; otherwise join would wait the full 500 ms
            // for a thread that was never told to stop.
            readerThread.requestStop();
            try {
                Log.v("CameraSurfaceView","Waiting for reader thread to exit");
                readerThread.join(500);
            } catch (InterruptedException e) {
                Log.v("CameraSurfaceView", "Join timed out waiting for Reader thread to exit.");
            } finally {
                Log.v("CameraSurfaceView", "Reader thread wait complete, continuing");
                readerThread = null;
            }
        }
    }


    private synchronized void setViewVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Maps the view's four corners onto a rotated, enlarged quad so the preview fills the view and
     * the excess is cropped. Example: view 1080x2160, image 1280x720: scaleLong 1.6875, scaleShort
     * 1.6875, diffShort (1215-1080)/2 = 67 px cropped per short edge, diffLong 0.
     */
    void configureTransform(int width, int height) {
        float[] src;
        float[] dst;

        Activity activity = getActivity();
        Matrix matrix = new Matrix();
        // getRotation() gives 0 to 3. Multiplying by 90 turns it into the degree values the switch
        // below matches.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        rotation *= 90;
        int displayWidth = getWidth();
        int displayHeight = getHeight();
        int displayLong = Math.max(displayWidth, displayHeight);
        int displayShort = Math.min(displayWidth, displayHeight);
        int imageLong = Math.max(width, height);
        int imageShort = Math.min(width, height);
        // How much the image must grow for each side to reach the view's matching side; long is
        // paired with long, so the device orientation does not change these ratios.
        float displayRatioLong = (float)displayLong / imageLong;
        float displayRatioShort = (float)displayShort / imageShort;

        // Stays 1 without Camera2 support, and the scale then depends only on the two
        // display-to-image ratios.
        float narrowRatio = 1;

        if (CameraBackend.isCamera2Supported()) {
            // Example: 1280x720 gives 1.778, which is above 1.7, so it is divided by 16/9 and
            // narrowRatio is 1; 1600x1080 gives 1.481, and dividing by 4/3 gives 1.111. The raw
            // width over height is used, so a portrait size of 720x1280 gives 0.5625 and takes the
            // 4:3 branch.
            float imageRatio = (float) width / height;

            // Relate the image aspect ratio to the nearest standard ratio (16:9 or 4:3).
            narrowRatio = imageRatio / (imageRatio > 1.7F ? (float)16 / (float)9 : (float)4 / (float)3);
        }

        // Apply the aspect correction to the long dimension, then use the larger scale for both.
        float scaleLong = displayRatioLong * narrowRatio;
        // Taking the larger scale makes the image cover both view sides; using the smaller one
        // would leave empty bands along the other axis.
        float scaleShort = Math.max(scaleLong, displayRatioShort);

        // The subtraction and /2 are integer operations, so an odd overflow loses its last pixel.
        // The result is half the excess, one half for each edge.
        float diffLong = ((int)(displayLong * (scaleShort / scaleLong)) - displayLong) / 2;

        // Both differences are zero or more, because scaleShort is at least each of the other two
        // scales, so the quad only ever extends past the view edges and never inside them.
        float diffShort = ((int)(displayShort * (scaleShort / displayRatioShort)) - displayShort) / 2;

        switch (rotation) {
            case 0:
                // src corners are in the order top-left, top-right, bottom-left, bottom-right. dst
                // gives where each corner lands at this rotation.
                src = new float[] {0, 0, displayWidth, 0, 0, displayHeight, displayWidth, displayHeight};
                // Portrait: the short view side is the width, so short-axis overflow goes on x and
                // long-axis overflow on y, and every corner keeps its place.
                dst = new float[] {-diffShort, -diffLong, displayShort + diffShort, -diffLong, -diffShort, displayLong + diffLong, displayShort + diffShort, displayLong + diffLong};
                break;
            case 90:
                src = new float[] {0, 0, displayWidth, 0, 0, displayHeight, displayWidth, displayHeight};
                // Each source corner moves one corner counter-clockwise (top-left to bottom-left,
                // top-right to top-left), and the long overflow moves to x because the view is now
                // wide.
                dst = new float[] {-diffLong, displayShort + diffShort, -diffLong, -diffShort, displayLong + diffLong, displayShort + diffShort, displayLong + diffLong, -diffShort};
                break;
            case 180:
                src = new float[] {0, 0, displayWidth, 0, 0, displayHeight, displayWidth, displayHeight};
                // Each corner goes to the opposite one (top-left to bottom-right), turning the
                // image upside down while the overflow stays on the same axes as at 0.
                dst = new float[] {displayShort + diffShort, displayLong + diffLong, -diffShort, displayLong + diffLong, displayShort + diffShort, -diffLong, -diffShort, -diffLong};
                break;
            case 270:
                src = new float[] {0, 0, displayWidth, 0, 0, displayHeight, displayWidth, displayHeight};
                // Each corner moves one corner clockwise (top-left to top-right, bottom-left to
                // top-left), the mirror case of 90.
                dst = new float[] {displayLong + diffLong, -diffShort, displayLong + diffLong, displayShort + diffShort, -diffLong, -diffShort, -diffLong, displayShort + diffShort};
                break;
            default:
                src = new float[] {0, 0, displayWidth, 0, 0, displayHeight, displayWidth, displayHeight};
                dst = null;
                break;

        }

        // With four point pairs, setPolyToPoly solves the mapping that sends each src corner to
        // its dst corner, which rotates, scales and crops in one step.
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        setTransform(matrix);
    }

    protected boolean isCameraSupported() {
        // True for any back end instance, including a Camera2 one; the callers here pair it with
        // isCamera2Active.
        return CameraBackend.getInstance() != null;
    }

    public void ensureInitialized() {
        if (!initialized) {
            // Lets a caller retry after a back end instance appears or Camera2 stops being active,
            // the cases in which the earlier initCamera did nothing.
            this.initCamera();
        }
    }

    public boolean isInitialized() {

        return initialized;
    }


    /**
     * Returns false only when there is no legacy camera. Once opening has been attempted it
     * returns true even if starting the reader throws.
     */
    public synchronized boolean startPreview() {
        if (camera == null) {
            return false;
        }
        // Camera sizing uses the parent container's dimensions rather than this view's own.
        ViewGroup container = (ViewGroup) this.getParent();
        // The old reader is stopped and the queue reset before reopening, so frames from the
        // previous session are not decoded.
        this.releaseReader();
        this.frameQueue.reset();
        // Added on each start and removed on each stop, so camera-available events reach this view
        // only while a session is open.
        this.camera.addListener(sessionListener);
        // getActivity() unwraps ContextWrapper layers, such as a themed context, to the activity.
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // The main-looper handler is passed so that the camera's callbacks land on the UI thread.
        this.camera.openCamera(getActivity(), surfaceTexture, container.getWidth(), container.getHeight(), container, rotation, mainHandler);
        try {
            // previewing takes the camera's focus-lock state, not merely whether openCamera was
            // called.
            this.previewing = camera.startPreview();
            camera.releaseWaiters();
            // A fresh decode thread for each session; releaseReader above has already stopped the
            // previous one.
            readerThread = new FrameDecodeThread();
            readerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Exceptions are only logged, so previewing is cleared even when closing fails.
     */
    public synchronized void stopPreview() {
        if (camera == null) {
            return;
        }
        try {
            // Runs in the reverse order of startPreview: stop taking frames, clear the queue, stop
            // the preview, detach the listener, then close the camera.
            this.releaseReader();
            this.frameQueue.reset();
            this.camera.stopPreview();
            this.camera.removeListener(sessionListener);
            this.camera.closeAndWait("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.previewing = false;
    }




    /**
     * Walks the ContextWrapper chain until it finds an Activity. Returns null if none is found.
     */
    protected Activity getActivity() {
        Context context = this.context;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            // A base context that is not a ContextWrapper ends the loop, which then returns null.
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }



    @Override
    protected void onAttachedToWindow() {
        // detached tells onSurfaceTextureDestroyed whether to stop at once or to queue the stop.
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        // Registers on every availability event, even when the checks below keep the preview from
        // starting.
        this.registerScreenReceiver(this.getActivity());
        // surfaceTexture must be set before the start is queued, because startPreview passes it to
        // openCamera.
        if (visibility != View.GONE
                && !CameraBackend.isCamera2Active()) {
            surfaceTexture = surface;
            // Queued rather than called directly, so a stop that is still pending from an earlier
            // destroy is dropped first.
            schedulePreviewStart();

        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // Always undone here, even when Camera2 is active and the preview itself is left alone.
        this.unregisterScreenReceiver(this.getActivity());
        if (!CameraBackend.isCamera2Active()) {
            // A detached view stops synchronously instead of depending on a queued message.
            if (detached) {
                stopPreview();
            }
            else {
                schedulePreviewStop();
            }
        }
        // Returning true lets TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Recorded for onSurfaceTextureAvailable, which checks it before queuing a start.
        setViewVisibility(visibility);
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive. Messages that arrive after
     * the view is collected are ignored.
     */
    protected static class WeakHandler extends Handler
    {
        private final WeakReference<LegacyCameraSurfaceView> surfaceRef;

        WeakHandler(LegacyCameraSurfaceView owner)
        {
            // Main looper, so start, stop and UI updates all run on the UI thread no matter which
            // thread scheduled them.
            super(Looper.getMainLooper());
            surfaceRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (message != null)
            {
                LegacyCameraSurfaceView surfaceView = surfaceRef.get();

                if (surfaceView != null)
                {
                    // 1000: start preview, 1001: stop preview, 1002: UI update
                    switch (message.what)
                    {
                        case 1000:
                            surfaceView.startPreview();
                            break;
                        case 1001:
                            surfaceView.stopPreview();
                            break;
                        case 1002:
                            surfaceView.runUiUpdate();
                            break;
                        default:
                            super.dispatchMessage(message);
                    }

                }
            }
        }
    };

}
