/*
 * Runs a portrait camera scanning screen whose Activity lifecycle drives a camera wrapper
 * (cameraApi) and a VideoReader decoder, both rebuilt by initCamera. onCreate wires the views and
 * launches PermissionActivity with request code 1 when any required permission is missing. onPause
 * releases the readers and closes the camera. onResume then rebuilds and reopens them, guided by
 * the cameraStarted and cameraPaused flags, and restores flash and auto zoom from preferences.
 * Pinch gestures reach a ScaleGestureDetector through touch dispatch, and updateZoomFromScale maps
 * each scale step onto the zoom seek bar, whose progress is a camera zoom step index.
 */
package com.eldazo.scanner.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talbemex.dms.helpers.audiohelper.VisualizationView;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.StatusListenerInterface;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.SpinnerView;
import com.eldazo.scanner.common.widget.ScannerHeader;
import com.eldazo.scanner.model.DotInfo;

import java.util.List;
import java.util.Timer;

public class ScanCameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance shares it; each onCreate overwrites entries 0 and 1 from string
     * resources.
     */
    static String[] guideMessages = new String[3];
    TextView infoMessageView = null;
    ImageButton autoZoomButton;
    /**
     * Flipped by toggleAutoZoom and reloaded from the "AutoZoom" preference on every onResume;
     * toggleAutoZoom does not write that preference, so a toggle lasts only until the next resume.
     */
    boolean autoZoomOn = false;
    boolean zoomingIn = true;
    int guideIndex = 0;
    /**
     * hasCameraPermissions requires every entry here to give 0, not just CAMERA. These are the
     * permissions PermissionActivity asks for.
     */
    private String[] cameraPermissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION"};
    private ImageButton flashButton;
    /**
     * Mirrors the "isDotCameraFlash" preference: toggleFlash writes it after a successful change
     * and onResume reads it back, so the flash state carries across pauses.
     */
    private boolean flashOn = false;
    /**
     * Set when initCamera creates cameraApi and cleared by onPause; onResume and a request code 1
     * result call initCamera only while it is false, which keeps the two from both building a
     * camera.
     */
    private boolean cameraStarted = false;
    /**
     * Set by onPause; the next onResume calls cameraApi.open() once and clears it.
     */
    private boolean cameraPaused = false;
    /**
     * Stays false until the first onResume finishes, so that resume skips the permission check
     * that onCreate has just made.
     */
    private boolean initialized = false;
    /**
     * Must be assigned before initCamera runs, because initCamera registers it on the new
     * VideoReader; onCreate creates it just before its own initCamera call.
     */
    private StatusListenerInterface statusListener = null;
    private ScaleGestureDetector scaleDetector = null;
    /**
     * Null means no timer is running; startInfoTimer assigns it and only onDestroy cancels it.
     */
    private Timer infoTimer;
    private VisualizationView visualizationView = null;
    /**
     * Progress is a zoom step index from 0 up to the max set in onCreate; updateZoomFromScale,
     * showZoomControls and onResume write it.
     */
    SeekBar zoomSeekBar = null;
    private FirebaseAnalytics analytics;

    /**
     * With true, shows the seek bar and the auto zoom layout and posts ProgressAnimationTask to a
     * Handler on the calling thread's looper after 100 ms. With false, it only resets progress to
     * 0 and leaves both views' visibility as it is.
     */
    void showZoomControls(boolean visible) {
        if (visible) {
            this.zoomSeekBar.setVisibility(View.VISIBLE);
            findViewById(R.id.autoZoomLayout).setVisibility(View.VISIBLE);
            new Handler().postDelayed(new ProgressAnimationTask(this), 100);
            return;
        }
        this.zoomSeekBar.setProgress(0);
    }

    /**
     * Flips autoZoomOn together with the button icon, so the icon always matches the flag after a
     * toggle.
     */
    private void toggleAutoZoom() {
        // Has no effect while the camera reports a max zoom of 0, so auto zoom cannot be switched in that
        // state.
        if (this.cameraApi.getMaxZoom() > 0) {
            if (this.autoZoomOn) {
                showZoomControls(false);
                this.autoZoomButton.setImageResource(R.drawable.btn_zoom_off);
                this.autoZoomOn = false;
                return;
            }
            showZoomControls(true);
            this.autoZoomButton.setImageResource(R.drawable.btn_zoom_on);
            this.autoZoomOn = true;
        }
    }

    /**
     * Reads flashOn after toggleFlash has already flipped it, so the banner shows the new state
     * rather than the old one.
     */
    private void showFlashInfo() {
        int textId;
        LinearLayout flashLayer = (LinearLayout) findViewById(R.id.flash_info_layer);
        ImageView flashImg = (ImageView) findViewById(R.id.flash_info_img);
        TextView flashTxt = (TextView) findViewById(R.id.flash_info_txt);
        if (this.flashOn) {
            flashImg.setImageResource(R.drawable.flash_info_on);
            textId = R.string.flash_info_on;
        } else {
            flashImg.setImageResource(R.drawable.flash_info_off);
            textId = R.string.flash_info_off;
        }
        flashTxt.setText(textId);
        flashLayer.setAlpha(1.0f);
        flashLayer.setVisibility(View.VISIBLE);
        // The fresh animation is reset, and any running one is cleared before it starts. A tap
        // during a fade therefore restarts from full opacity instead of continuing the old fade.
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.reset();
        flashLayer.clearAnimation();
        flashLayer.startAnimation(fadeOut);
        // The layer is hidden 2000 ms later through LayoutHideTask, posted on the UI thread. Each
        // call posts its own hide, so rapid toggles queue several hides.
        new Handler().postDelayed(new LayoutHideTask(this, flashLayer), 2000);
    }

    /**
     * Returns false either after showing the "not supported" dialog or when a camera call throws.
     * In the throwing case flashOn, the icon and the preference are left unchanged, because they
     * are updated only after setFlash returns.
     */
    private boolean toggleFlash() {
        try {
            if (!this.cameraApi.hasFlash()) {
                CommonUtil.showMessage(this.context, getString(R.string.app_name), getString(R.string.flash_not_supported));
                return false;
            }
            if (this.flashOn) {
                this.cameraApi.setFlash(false);
                this.flashButton.setImageResource(R.drawable.btn_flash_off);
                this.flashOn = false;
            } else {
                this.cameraApi.setFlash(true);
                this.flashButton.setImageResource(R.drawable.btn_flash_on);
                this.flashOn = true;
            }
            // Writes the preference only once setFlash has succeeded, so onResume restores a state
            // the camera actually accepted.
            CommonUtil.setPrefBoolean(this.context, "isDotCameraFlash", this.flashOn);
            showFlashInfo();
            return true;
        } catch (Exception e) {
            Log.e("cameraFlashHandler Err", e.toString());
            return false;
        }
    }

    /**
     * Checks every entry without stopping early and returns false if any one is denied. Example:
     * CAMERA granted but RECORD_AUDIO denied gives false, so PermissionActivity launches even
     * though initCamera itself needs only CAMERA.
     */
    private boolean hasCameraPermissions() {
        boolean granted = true;
        for (String permission : this.cameraPermissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * Checks only CAMERA. When it is denied, the method does nothing: cameraApi and
     * videoCaptureReader keep their previous values and cameraStarted stays false, so a later
     * onResume or request code 1 result tries again.
     */
    private void initCamera() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            this.cameraApi = new CameraPreviewCallback(this);
            this.cameraStarted = true;
            int symbologyMask;
            // BarCodeRecog adds the 1D and QR symbologies; without it only Talbemex and SmartLabel
            // are read.
            if (CommonUtil.getPrefBoolean(this.context, "BarCodeRecog", false)) {
                symbologyMask =
                        BaseReader.buildSymbologyMask(BaseReader.ImageSymbology.Image_Talbemex,
                                BaseReader.ImageSymbology.Image_SmartLabel,
                                BaseReader.ImageSymbology.Image_QRCode) | BARCODE_SYMBOLOGY_MASK;
            } else {
                symbologyMask = BaseReader.buildSymbologyMask(BaseReader.ImageSymbology.Image_Talbemex,
                        BaseReader.ImageSymbology.Image_SmartLabel);
            }
            // A failure while building the reader is only printed. Because cameraStarted is
            // already true at this point, onResume does not call initCamera again until onPause
            // clears the flag.
            try {
                new ReaderOptions();
                this.videoCaptureReader = new VideoReader(this, symbologyMask, null, CaptureFormat.YUV420);
                this.videoCaptureReader.addStatusListener(this.statusListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onResume calls this only while infoTimer is null.
     */
    private void startInfoTimer() {
        this.infoMessageView = (TextView) findViewById(R.id.tvInfoMsg);
        this.infoTimer = new Timer();
        // DelayedUiTask runs at once and then every 6000 ms on the Timer thread until onDestroy
        // cancels infoTimer.
        this.infoTimer.schedule(new DelayedUiTask(this), 0, 6000);
    }

    /**
     * ZoomScaleListener calls this for every scale event, passing the change since the previous
     * event. The method returns before touching cameraApi when CAMERA is not granted. It reveals
     * the zoom controls even when zoom turns out to be unsupported.
     */
    public void updateZoomFromScale(float scaleFactor) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.zoomSeekBar.setVisibility(View.VISIBLE);
        findViewById(R.id.autoZoomLayout).setVisibility(View.VISIBLE);
        int zoom = this.cameraApi.getZoom();
        List<Integer> zoomValues = this.cameraApi.getZoomValues();
        int maxZoom = this.cameraApi.getMaxZoom();
        if (this.cameraApi.isZoomSupported()) {
            int zoomPosition;
            // Zoom values are ratios in hundredths. Example: values [100,150,200,300], zoom 1,
            // maxZoom 3, scaleFactor 1.5 give target 1.5*1.5=2.25. Searching up from step 1, the first
            // value at or above 2.25 is 300, so progress becomes 3.
            float targetRatio = (zoomValues.get(zoom).intValue() / 100.0f) * scaleFactor;
            // A target at or below 1.0x maps to step 0 and one at or above the largest ratio maps
            // to maxZoom, so the step search below runs only for targets strictly between the two.
            // Example: zoom 1 (1.5x) with scaleFactor 0.5 gives 0.75, so progress becomes 0.
            if (targetRatio <= 1.0f) {
                zoomPosition = 0;
            } else if (targetRatio >= zoomValues.get(maxZoom).intValue() / 100.0f) {
                zoomPosition = maxZoom;
            } else {
                // search up or down from the starting step for the first ratio past the target
                int found = -1;
                // Growing pinches search upward for the first step at or above the target, and
                // shrinking ones search downward for the first at or below it. If no step matches,
                // the result falls back to the current zoom.
                if (scaleFactor > 1.0f) {
                    for (int step = zoom; step < zoomValues.size(); step++) {
                        if (zoomValues.get(step).intValue() / 100.0f >= targetRatio) {
                            found = step;
                            break;
                        }
                    }
                } else {
                    // Shrinking example: values [100,150,200,300], zoom 3, scaleFactor 0.6 give a
                    // target of 3.0*0.6=1.8. Stepping down from 3, 3.0 and 2.0 are above 1.8 and
                    // 1.5 is not, so the search stops at step 1.
                    for (int step = zoom; step >= 0; step--) {
                        if (zoomValues.get(step).intValue() / 100.0f <= targetRatio) {
                            found = step;
                            break;
                        }
                    }
                }
                zoomPosition = found >= 0 ? found : zoom;
            }
            // Keeps progress within 0..maxZoom. zoomValues must contain indices zoom and maxZoom, or
            // get() throws before this point.
            if (zoomPosition < 0) {
                zoomPosition = 0;
            } else if (zoomPosition > maxZoom) {
                zoomPosition = maxZoom;
            }
            this.zoomSeekBar.setProgress(zoomPosition);
        }
    }

    @Override
    public void trackEvent(DotInfo dotInfo) {
        // Uses the analytics instance created in onCreate.
        AnalyticsLogger.logSelectContent(this.analytics, dotInfo);
    }

    /**
     * Passes every touch to the scale detector before child views handle it, so a pinch that
     * starts over the preview or the buttons still zooms. Returning super's result keeps normal
     * click handling.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        this.scaleDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Before looking at the request code, reapplies the stored flashOn state to the camera and the
     * flash icon. resultCode and data are not inspected; only requestCode chooses the branch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int flashIcon = R.drawable.btn_flash_on;
        if (this.cameraApi != null) {
            if (this.flashOn) {
                this.cameraApi.setFlash(true);
            } else {
                this.cameraApi.setFlash(false);
                flashIcon = R.drawable.btn_flash_off;
            }
            this.flashButton.setImageResource(flashIcon);
        }
        // Request code 1 is the PermissionActivity launch. Code 2 always rebuilds the camera and
        // hides visualizationView, which this layout does not have.
        if (requestCode != 1) {
            if (requestCode == 2) {
                initCamera();
                if (this.visualizationView != null) {
                    this.visualizationView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (!this.cameraStarted) {
            initCamera();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignores a null view and logs any exception from a toggle, so a failing camera call does not
     * end the activity.
     */
    public void onClick(View view) {
        if (view != null) {
            try {
                int id = view.getId();
                if (id == R.id.autoZoomButton) {
                    toggleAutoZoom();
                } else if (id == R.id.flashButton) {
                    toggleFlash();
                }
            } catch (Exception e) {
                Log.e("ScanCameraActivity", "onClick", e);
            }
        }
    }

    /**
     * The orientation is requested before super.onCreate. If the platform refuses with
     * IllegalStateException, the activity carries on in whatever orientation it gets.
     */
    public void onCreate(Bundle bundle) {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException unused) {
        }
        super.onCreate(bundle);
        setContentView(R.layout.dot_camera_main);
        initCommonViews();
        guideMessages[0] = getString(R.string.scan_guide_msg_1);
        guideMessages[1] = getString(R.string.scan_guide_msg_2);
        // Empties the timer, the readers and the resolver before setup, so the later initCamera
        // and onResume work from a known state. resolver is released here but the field is not set
        // to null.
        if (this.infoTimer != null) {
            this.infoTimer.cancel();
            this.infoTimer = null;
        }
        if (this.imageReader != null) {
            this.imageReader.release();
            this.imageReader = null;
        }
        if (this.videoCaptureReader != null) {
            this.videoCaptureReader.release();
            this.videoCaptureReader = null;
        }
        if (this.resolver != null) {
            this.resolver.release();
        }
        // startActivityForResult does not block, so the setup below, including initCamera, still
        // runs; initCamera creates the camera only if CAMERA was already granted.
        if (!hasCameraPermissions()) {
            startActivityForResult(new Intent(this, PermissionActivity.class), 1);
        }
        this.spinnerView = (SpinnerView) findViewById(R.id.circleDView);
        if (this.spinnerView != null) {
            this.spinnerView.bringToFront();
        }
        this.scanningMsgView = (TextView) findViewById(R.id.scanningMsg);
        ((ScannerHeader) findViewById(R.id.scannerHeader)).setParentActivity(this);
        this.flashButton = (ImageButton) findViewById(R.id.flashButton);
        if (this.flashButton != null) {
            this.flashButton.setOnClickListener(this);
        }
        this.autoZoomButton = (ImageButton) findViewById(R.id.autoZoomButton);
        if (this.autoZoomButton != null) {
            this.autoZoomButton.setOnClickListener(this);
        }
        // Created before the initCamera call below, which registers it on the reader.
        this.statusListener = new NetworkErrorListener(this);
        View surfaceView = findViewById(R.id.surfaceView);
        if (surfaceView != null) {
            surfaceView.setOnClickListener(new CameraFocusClickListener(this));
        }
        // Fed from both dispatchTouchEvent and onTouchEvent.
        this.scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener());
        this.zoomSeekBar = (SeekBar) findViewById(R.id.cameraZoomSeekbar);
        initCamera();
        // Setting the seek bar max to the camera's max zoom index makes each progress value one
        // zoom step. If cameraApi is missing or the camera cannot be opened, the exception is
        // logged and the max keeps its previous value.
        try {
            if (this.cameraApi.isCamera2Active()) {
                this.zoomSeekBar.setMax(this.cameraApi.getMaxZoom());
            } else {
                // Without camera2, the max comes from a temporary Camera.open() that is
                // released immediately so the camera is not held.
                Camera camera = Camera.open();
                this.zoomSeekBar.setMax(camera.getParameters().getMaxZoom());
                camera.release();
            }
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(">>>>>>>>>>>>>CAMERA MAX ZOOM Setting ERROR: ");
            stringBuilder.append(e.toString());
            Log.e("ScanCameraActivity", stringBuilder.toString());
        }
        this.zoomSeekBar.setOnSeekBarChangeListener(new CameraZoomSeekBarListener(this));
        this.analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logAppStart(this.analytics, "ScanCameraActivity");
        Log.e("ScanCameraActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> : ScanCameraActivity / onCreate();");
    }

    /**
     * The only place infoTimer is cancelled, since onPause leaves it running. The release steps
     * match those at the start of onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        Log.e("ScanCameraActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> : ScanCameraActivity / onDestroy();");
        if (this.infoTimer != null) {
            this.infoTimer.cancel();
            this.infoTimer = null;
        }
        if (this.imageReader != null) {
            this.imageReader.release();
            this.imageReader = null;
        }
        if (this.videoCaptureReader != null) {
            this.videoCaptureReader.release();
            this.videoCaptureReader = null;
        }
        if (this.resolver != null) {
            this.resolver.release();
        }
    }

    /**
     * When CommonUtil.isAppInBackground reports true, nothing is released and cameraPaused stays
     * false, so the next onResume does not reopen the camera. If a release throws, the rest is
     * skipped and the flags keep their earlier values.
     */
    public void onPause() {
        super.onPause();
        try {
            if (CommonUtil.isAppInBackground(this.context)) {
                return;
            }
            Log.e("ScanCameraActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> : ScanCameraActivity / onPause();");
            if (this.imageReader != null) {
                this.imageReader.release();
                this.imageReader = null;
            }
            if (this.videoCaptureReader != null) {
                this.videoCaptureReader.release();
                this.videoCaptureReader = null;
            }
            // The camera is closed only when isCamera2Active is true; cameraPaused tells onResume to
            // reopen it.
            if (this.cameraApi.isCamera2Active()) {
                this.cameraApi.close();
            }
            // Clearing cameraStarted makes onResume call initCamera for a new cameraApi and
            // reader. cameraPaused then makes it call open() on that new instance, in that order.
            this.cameraPaused = true;
            this.cameraStarted = false;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(">>>>>>>>>>>>> onPause ERROR: ");
            stringBuilder.append(e.toString());
            Log.e("ScanCameraActivity", stringBuilder.toString());
        }
    }

    public void onResume() {
        super.onResume();
        Log.e("ScanCameraActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> : ScanCameraActivity / onResume();");
        // onCreate has asked before the first resume; the check repeats on every later one, so
        // permissions revoked while away relaunch PermissionActivity with code 1.
        if (this.initialized && !hasCameraPermissions()) {
            startActivityForResult(new Intent(this, PermissionActivity.class), 1);
        }
        this.initialized = true;
        if (!this.cameraStarted) {
            Log.e("ScanCameraActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> : ScanCameraActivity /     initializeCamera();");
            initCamera();
        }
        if (this.cameraPaused) {
            Log.e("ScanCameraActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> : ScanCameraActivity /     mCamera.startPreview();");
            this.cameraApi.open();
            this.cameraPaused = false;
        }
        CommonUtil.networkCheckEnabled = false;
        updateScanState(0);
        if (this.resolver != null) {
            this.resolver.start();
        }
        if (this.videoCaptureReader != null) {
            this.videoCaptureReader.clearCache();
        }
        if (this.imageReader != null) {
            this.imageReader.clearCache();
        }
        // On newer Android versions a service intent must name a package or component, so
        // setPackage is what lets stopService accept this action-based intent.
        Intent intent = new Intent("com.eldazo.scanner.BGSoundScanListener");
        intent.setPackage("com.eldazo.msco");
        stopService(intent);
        // Flash and auto zoom are restored only when a cameraApi exists. When auto zoom is on, the
        // zoom is left to ResetZoomRunnable 1000 ms later and the button icon is not set here.
        if (this.cameraApi != null) {
            this.flashOn = CommonUtil.getPrefBoolean(this.context, "isDotCameraFlash", false);
            int flashIcon = R.drawable.btn_flash_on;
            if (this.flashOn) {
                this.cameraApi.setFlash(true);
            } else {
                this.cameraApi.setFlash(false);
                flashIcon = R.drawable.btn_flash_off;
            }
            this.flashButton.setImageResource(flashIcon);
            this.autoZoomOn = CommonUtil.getPrefBoolean(this.context, "AutoZoom", false);
            if (this.autoZoomOn) {
                new Handler().postDelayed(new ResetZoomRunnable(this), 1000);
            } else {
                this.zoomSeekBar.setProgress(0);
                this.autoZoomButton.setImageResource(R.drawable.btn_zoom_off);
            }
        }
        // onResume already runs on the UI thread, so runOnUiThread runs RefreshRunnable at once
        // rather than queuing it.
        runOnUiThread(new RefreshRunnable(this));
        // onPause does not cancel infoTimer, so this null check keeps a second Timer from starting
        // on each resume.
        if (this.infoTimer == null) {
            startInfoTimer();
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.scaleDetector.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    /**
     * An inner class, so it can call updateZoomFromScale on the activity that created the
     * detector.
     */
    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ZoomScaleListener() {
        }

        /**
         * Returning true resets the detector's baseline each event, so the scale factor is the
         * change since the last callback, not since the gesture began.
         */
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            ScanCameraActivity.this.updateZoomFromScale(scaleGestureDetector.getScaleFactor());
            return true;
        }
    }
}
