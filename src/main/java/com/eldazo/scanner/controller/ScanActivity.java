/*
 * Runs the camera scanning screen and hands the camera work itself to the base class through
 * onScanCreate, onScanResume, onScanPause and onScanDestroy. The scan type comes from the
 * launching intent and falls back to DOT. DOT mode adds flash, pinch and seek-bar zoom, auto zoom
 * and rotating guide messages on top of the preview. Several java.util.Timer instances drive the
 * helper messages, guide messages, help prompt and auto-zoom start; they are created in onCreate
 * or onResume and cancelled in onPause or onDestroy. Flash and auto-zoom state live in shared
 * preferences, so refreshScanUi can restore them on every resume.
 */
package com.eldazo.scanner.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.api.service.ScanPositionListener;
import com.eldazo.scanner.holder.ActivityHolder;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.SpinnerView;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.common.widget.ScannerHeader;
import com.eldazo.scanner.common.widget.sensor.ScanPosition;
import com.eldazo.scanner.common.widget.sensor.SensorPreferenceActivity;
import com.eldazo.scanner.common.widget.sensor.SensorProvider;
import com.eldazo.scanner.common.widget.sensor.SensorType;

import java.util.List;
import java.util.Timer;

public class ScanActivity extends ScanBaseActivity implements View.OnClickListener, ScanPositionListener  {
	/**
	 * Static handle to the latest instance; this class sets it in onCreate and never resets it.
	 */
	public static ScanActivity activeInstance;

    private Animation scaleAnimation;
    private ImageButton flashButton;

    private ImageButton appInfoButton = null;

    private boolean flagPending = false;

	boolean zoomingIn = true;
    private SensorProvider sensor;
    private PowerManager.WakeLock wakeLock;

    /**
     * Created only for the DOT scan type, either here in onCreate or in refreshScanUi; the touch
     * dispatchers use it only when scanType is DOT.
     */
    private ScaleGestureDetector zoomDetector = null;

    SeekBar zoomSeekBar = null;
    /**
     * Both flags mirror the AutoZoom and isDotCameraFlash preferences: refreshScanUi reloads them
     * on every resume and the toggle methods flip them.
     */
    boolean autoZoomOn = false;
    boolean flashOn = false;

    //========================================
    //====================================== auto zoom variable
    //========================================


    ImageButton autoZoomButton;
    /**
     * The helper message timer fires every 3 s from onCreate; toggleFlash cancels it when the
     * flash is turned off, and it is not restarted afterwards.
     */
    Timer helperMessageTimer;
    /**
     * Rebuilt on every resume because onPause cancels it, and a cancelled Timer cannot be
     * scheduled again.
     */
    Timer autoZoomStartTimer;

    private boolean resumed = false;

    /**
     * Loaded from the ZoomView preference in refreshScanUi; it decides whether zoom changes also
     * reveal the seek bar and the auto-zoom layout.
     */
    private boolean zoomViewEnabled;

    //=================================
    //========================== 가이드 관련 변수
    //=================================

    ImageView flashMsgBox;

    /**
     * Set by setAutoZoomVisible; onPause removes the runnable so it does not keep running while
     * the screen is paused.
     */
    private Handler zoomHandler = null;
    private Runnable zoomRunnable = null;

    FrameLayout scanHelpLayer = null;
    private Button confirmButton = null;
    Timer helpTimer;

    /**
     * Static, so it is shared by every instance; onCreate fills only slots 0 and 1, and slot 2
     * stays null.
     */
    static String[] guideMessages = new String[3];

    private Timer infoTimer;

    SpinnerView spinnerView = null;

    TextView infoMsg = null;
    TextView scanningMsg = null;

    int guideIndex = 0;


    //========================================
    //=============================== onCreate()
    //========================================

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // These assignments publish this instance to the base-class fields, the static handle and
        // ActivityHolder before any of the setup below runs.
        activity = this;
        context = this;
        activeInstance = this;
        ActivityHolder.setActivity(this);

        // Clears the first-run flag every time the scanner opens.
        CommonUtil.setPrefBoolean(context, "FirstAppUser", false);

        // An IllegalStateException from the orientation request is ignored, so a refused request
        // does not stop the screen from opening.
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } catch(IllegalStateException ex) {
        }

        // The permission screen is launched with request code 1, but onCreate carries on with the
        // camera UI setup without waiting for its result.
        if(!hasPermissions())
            startActivityForResult(new Intent(this, PermissionActivity.class), 1);

        Intent intent = this.getIntent();

        //======================================
        //========================= 넘어온 값을 받는다.
        //======================================

        scanType = StringUtil.trimSafe(intent.getStringExtra("scanType"));

        Log.e("ScanActivity", ">>>>>>>>>>>>>>>>>>>>>>>SCAN TYPE: " + scanType);

        // An empty value after trimming falls back to DOT, so the later scanType checks always
        // compare a non-empty type.
        if(StringUtil.trimSafe(scanType).equals("")) scanType = "DOT";

        //===================================
        //============================= Scan Animation
        //===================================

        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale);

        //===================================
        //======================== 화면 렌더링완료
        //===================================

        this.setContentView(R.layout.scan_camera_main);

        // Must come after setContentView, because findViewById only finds views in the inflated
        // layout.
        flashButton = (ImageButton) findViewById(R.id.btnFlash);

        // Base-class scan setup runs once the layout exists and before initZoomSeekBar below reads
        // cameraApi.
        this.onScanCreate();

        //===================================
        //======================= VIP 처리내역 (Admin)
        //===================================

        String vip = StringUtil.trimSafe(intent.getStringExtra(""));

        if(vip.equals("admin")){
            vipUser = true;
        }

        //===================================
        //======================= 가이드 메시지 처리
        //===================================

        guideMessages[0] = getString(R.string.scan_guide_msg_1);
        // Only two guide messages are loaded.
        guideMessages[1] = getString(R.string.scan_guide_msg_2);

        spinnerView = (SpinnerView)findViewById(R.id.circleDView);
        // bringToFront keeps the spinner drawn above the camera preview.
        if(spinnerView != null) spinnerView.bringToFront();

        scanningMsg = (TextView)findViewById(R.id.scanningMsg);

        ScannerHeader scanHeader = (ScannerHeader)findViewById(R.id.scannerHeader);

        if(scanHeader != null) scanHeader.setParentActivity(this);

        //==============================================
        //============================= Dot Camera 초기화
        //==============================================

        if(scanType.equals("DOT")) {
            // Pinch zoom and the zoom seek bar exist only for DOT scanning.
            zoomDetector = new ScaleGestureDetector(this, new PinchZoomListener());

            //==========================
            //===================== 줌 설정
            //==========================

            initZoomSeekBar();
        }

        TextView appVersion = (TextView)findViewById(R.id.tvAppVersion);
        // appVersion is used without a null check, so the layout has to contain tvAppVersion.
        appVersion.setText("Ver." + CommonUtil.getAppVersion(context));
        flashMsgBox = (ImageView)findViewById(R.id.imgFlashMsgBox);

        this.startHelperMessageTimer();

        autoZoomButton = (ImageButton)findViewById(R.id.btnAutoZoom);
        if(autoZoomButton != null)
            autoZoomButton.setOnClickListener(new AutoZoomClickListener(this));

        //==========================================
        //======================== 도움말 처리
        //==========================================

        scanHelpLayer = (FrameLayout)findViewById(R.id.scanHelpLayer);
        confirmButton = (Button)findViewById(R.id.btnPopupConfirm);
        // The confirm button's listener handles hiding the help overlay; the help timer below
        // shows the overlay after 30 s.
        if (confirmButton != null) confirmButton.setOnClickListener(new HelperHideClickListener(this));
        this.startHelpTimer();
	}

    //========================================
    //=============================== onResume()
    //========================================

    @Override
	public void onResume() {
		super.onResume();

        // The base-class resume runs first, and the flash and zoom state is reapplied afterwards.
        this.onScanResume();

        if(scanType.equals("DOT")) {

            // Sound scanning is opt-in through the IsSoundScan preference, which is "Y" or "N" and
            // defaults to "N", and it needs an existing audio helper.
            if(CommonUtil.getPrefString(context, "IsSoundScan", "N").equals("Y") == true) {
                if (this.audioHelper != null) {
                    // A reader left over from an earlier resume is released and dropped before
                    // initAudioCapture builds a new one, so the old one is not leaked.
                    if (this.audioReader != null) {
                        this.audioReader.release();
                        this.audioReader = null;
                    }

                    initAudioCapture();

                    this.audioHelper.start();
                }
            }
        }

        this.refreshScanUi();

        appInfoButton = (ImageButton)findViewById(R.id.app_info_btn);

        // onPause nulls infoTimer, so every resume of a DOT scan starts the guide rotation again,
        // exactly once.
        if(scanType.equals("DOT")) { if(infoTimer == null) startInfoTimer();}

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The provider type is the stored preference_sensor name, defaulting to the accelerometer
        // key; SensorType.valueOf throws IllegalArgumentException if the stored string matches no
        // constant.
        sensor = SensorType.valueOf(sharedPref.getString("preference_sensor", SensorPreferenceActivity.accelerometerKey)).createProvider(activity);

        // onMove callbacks arrive only when the device supports the chosen sensor.
        if(sensor.isSupported()) sensor.setListener(this);

        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // The screen-bright wake lock is acquired on every resume and released in onPause, so the
        // two calls must stay paired; release throws if the lock is not held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, ScanActivity.class.getName());
        wakeLock.acquire();

        if(this.autoZoomButton != null) {
            AutoZoomStartTimerTask autoZoomStartTask = new AutoZoomStartTimerTask(this);
            autoZoomStartTimer = new Timer();

            // Auto zoom is started 15 s after each resume.
            autoZoomStartTimer.schedule(autoZoomStartTask, 15000);
        }
	}
	
	@Override
	public void onPause() {
        // Teardown mirrors onResume: the zoom runnable, auto-zoom timer, wake lock and guide timer
        // are all stopped before the base pause.
        this.onScanPause();
        if(this.zoomHandler != null) this.zoomHandler.removeCallbacks(this.zoomRunnable);
        if(this.autoZoomStartTimer != null) this.autoZoomStartTimer.cancel();
        if(this.wakeLock != null) this.wakeLock.release();
        if(this.infoTimer != null) {
            this.infoTimer.cancel();
            // Nulling the timer lets onResume create it again.
            this.infoTimer = null;
        }

		super.onPause();
	}

    //========================================
    //=============================== onDestory()
    //========================================
	
	@Override
	public void onDestroy() {
        this.onScanDestroy();

        if(this.infoTimer != null) {
            this.infoTimer.cancel();
            this.infoTimer = null;
        }

        if(this.helperMessageTimer != null) {
            // This timer may already have been cancelled by toggleFlash; calling Timer.cancel
            // again has no effect.
            this.helperMessageTimer.cancel();
            this.helperMessageTimer.purge();
        }

        if(this.helpTimer != null) this.helpTimer.cancel();

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
		switch (keyCode) {
			// Back finishes the activity directly and reports the key as handled; every other key
			// gets the default handling.
			case KeyEvent.KEYCODE_BACK:
				activity.finish();
				result = true;
				break;
            default:
                result = super.onKeyDown(keyCode, event);
		}
        return result;
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Records the container's laid-out height once, the first time focus arrives after layout;
        // a negative collapsedHeight means it has not been measured yet.
        if(cameraContainer != null && collapsedHeight < 0 && cameraContainer.getHeight() > 0) {
            collapsedHeight = cameraContainer.getHeight();
        }
    }

    private void setLayoutExpanded(boolean expand) {
        cart.setVisibility(View.VISIBLE);
        cameraContainer.bringToFront();

        if(expand) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The expanded height is halfway between the collapsed height and the display height;
            // for example, collapsed 600 px on a 1920 px display gives (1920 + 600) / 2 = 1260 px.
            cameraContainer.getLayoutParams().height = (displayMetrics.heightPixels + collapsedHeight) / 2;
            cameraContainer.requestLayout();

            // Expanded mode hides the back button and shows the flash toggle; collapsing swaps
            // them back.
            backButton.setVisibility(View.INVISIBLE);
            flashToggle.setVisibility(View.VISIBLE);
        }
        else {
            cameraContainer.getLayoutParams().height = collapsedHeight;
            cameraContainer.requestLayout();

            backButton.setVisibility(View.VISIBLE);
            flashToggle.setVisibility(View.INVISIBLE);
        }
    }

    final void setAutoZoomVisible(boolean visible) {
        Log.e("ScanActivity", scanType + ", " + visible);

        if(visible) {
            // The seek bar and auto-zoom layout appear only if the ZoomView preference allowed
            // them.
            if(this.zoomViewEnabled) {
                this.zoomSeekBar.setVisibility(View.VISIBLE);
                findViewById(R.id.autoZoomLayout).setVisibility(View.VISIBLE);
            }

            // Each time auto zoom is switched on, a new Handler and ZoomProgressUpdater are
            // created and posted after 100 ms; onPause removes only the latest pair.
            this.zoomHandler = new Handler();
            this.zoomRunnable = new ZoomProgressUpdater(this);
            this.zoomHandler.postDelayed(this.zoomRunnable, 100);
        }
        else {
            this.zoomSeekBar.setProgress(0);
        }
    }

    @Override
    protected void setScanProcessing(boolean isProcessing)
    {
        super.setScanProcessing(isProcessing);

        if(spinnerView != null && scanningMsg != null) {
            // The change is posted through runOnUiThread, so the spinner and message views are
            // touched only on the UI thread, whichever thread reports processing.
            this.runOnUiThread(new ScanViewToggleTask(this, isProcessing));
        }
    }

    private void startInfoTimer() {
        infoMsg = (TextView)findViewById(R.id.tvInfoMsg);
        GuideMessageTimerTask guideTimerTask = new GuideMessageTimerTask(this);
        infoTimer = new Timer();
        // Shows the first guide message at once (delay 0), then a new one every 6 s.
        infoTimer.schedule(guideTimerTask, 0, 6000);
    }

    private void refreshScanUi() {
        Log.e("ScanActivity", ">>>>>>>>>>>>>>>>>>>>> scanUIViewHandler() " + scanType);

        if(scanType.equals("DOT")) {
            // All of this needs a camera, so a DOT scan without cameraApi keeps whatever flash and
            // zoom UI it had.
            if(cameraApi != null) {
                //==============================
                //============================= 플래시 켬상태 체크
                //==============================

                flashOn = CommonUtil.getPrefBoolean(context, "isDotCameraFlash", false);
                if(flashOn) {
                    cameraApi.setFlash(true);
                    flashButton.setImageResource(R.drawable.icon_flash_on);
                }
                else {
                    cameraApi.setFlash(false);
                    flashButton.setImageResource(R.drawable.icon_flash);
                }

                //==============================
                //======================== 줌설정
                //==============================

                if(zoomDetector == null) zoomDetector = new ScaleGestureDetector(this, new PinchZoomListener());
                if(zoomSeekBar == null) this.initZoomSeekBar();

                autoZoomOn = CommonUtil.getPrefBoolean(context, "AutoZoom", false);
                if(autoZoomOn) {
                    // The auto-zoom icon update is deferred by 1 s on a new Handler.
                    Handler autoZoomHandler = new Handler();
                    autoZoomHandler.postDelayed(new AutoZoomIconRunnable(this), 1000);
                }
                else {
                    this.zoomSeekBar.setProgress(0);
                    this.autoZoomButton.setImageResource(R.drawable.camera_autozoom_icon_off);
                }

                zoomViewEnabled = CommonUtil.getPrefBoolean(context, "ZoomView", false);
                // The ZoomView preference controls the auto-zoom layout here; applyPinchZoom and
                // setAutoZoomVisible read the same flag later.
                findViewById(R.id.autoZoomLayout).setVisibility(zoomViewEnabled ? View.VISIBLE : View.INVISIBLE);
            }
        }
        else if(scanType.equals("MAS")) {
        }
    }

    final void startHelpTimer() {
        HelpTimerTask timerTask = new HelpTimerTask(this);
        helpTimer = new Timer();
        // The help prompt first appears after 30 s and repeats every 30 s until showScanHelp
        // cancels it.
        helpTimer.schedule(timerTask, 30000, 30000);
    }

    public void showScanHelp() {
        scanHelpLayer.setVisibility(View.VISIBLE);
        // Cancelling makes the overlay appear only once; a cancelled Timer cannot be reused, so
        // showing it again would need a new call to startHelpTimer.
        helpTimer.cancel();
        helpTimer.purge();
    }

    private void startHelperMessageTimer() {
        HelperMessageTimerTask helperMessageTimerTask = new HelperMessageTimerTask(this);
        helperMessageTimer = new Timer();
        helperMessageTimer.schedule(helperMessageTimerTask, 3000, 3000);
    }

    private void initZoomSeekBar() {
        zoomSeekBar = (SeekBar) findViewById(R.id.cameraZoomSeekbar);

        try {
            // With Camera2 the maximum zoom comes from cameraApi; otherwise the legacy Camera is
            // opened briefly to read getMaxZoom and then released.
            if (cameraApi.isCamera2Active()) {
                zoomSeekBar.setMax(cameraApi.getMaxZoom());
            } else {
                // Camera.open throws if the camera is unavailable; the catch below logs the error
                // and leaves the seek bar's maximum unchanged.
                Camera camera = Camera.open();

                 zoomSeekBar.setMax(camera.getParameters().getMaxZoom());

                camera.release();
            }
        } catch (Exception e) {
            Log.e("ScanActivity", ">>>>>>>>>>>>>CAMERA MAX ZOOM Setting ERROR: " + e.toString());
        }

        // The listener is attached even when reading the maximum zoom failed.
        zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
    }

    /**
     * Turns a pinch scale factor into a zoom index: the current ratio (levels holds ratios times
     * 100, so 100 means 1x) is multiplied by the factor, and the nearest table entry in the pinch
     * direction is chosen.
     */
    public void applyPinchZoom(float zoomIndex) {
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if(zoomViewEnabled){
                zoomSeekBar.setVisibility(View.VISIBLE);
                findViewById(R.id.autoZoomLayout).setVisibility(View.VISIBLE);
            }

            final int zoom = cameraApi.getZoom();
            final List<Integer> levels = cameraApi.getZoomValues();
            final int maxZoom = cameraApi.getMaxZoom();

            if(cameraApi.isZoomSupported() == true) {
                // For example, with ratios 100, 120, 150, 180, 200, current index 2 and factor
                // 1.2, level is 1.5 × 1.2 = 1.8; the upward search then stops at index 3, because
                // 1.8 >= 1.8.
                float level = levels.get(zoom) / 100f * zoomIndex;
                // stays at the current zoom when no ratio matches
                int zoomPosition = zoom;

                // A level at or below 1x snaps to index 0, and a level at or above the top ratio
                // snaps to maxZoom.
                if(level <= 1f) zoomPosition = 0;
                else {
                    if(level >= levels.get(maxZoom) / 100f) zoomPosition = maxZoom;
                    else {
                        // Zooming in (factor > 1) takes the first ratio at or above the target;
                        // zooming out walks down to the first ratio at or below it.
                        if(zoomIndex > 1) {
                            for(int i = zoom, j = levels.size(); i < j; i++) {
                                if(levels.get(i) / 100f >= level) {
                                    zoomPosition = i;
                                    break;
                                }
                            }
                        }
                        else {
                            for(int i = zoom; i >= 0; i--) {
                                if(levels.get(i) / 100f <= level) {
                                    zoomPosition = i;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Clamps the result to the range 0 to maxZoom.
                if (zoomPosition < 0) zoomPosition = 0;
                else {
                    if (zoomPosition > maxZoom) zoomPosition = maxZoom;
                }

                // The chosen index is written only to the seek bar.
                zoomSeekBar.setProgress(zoomPosition);

                Log.e("ScanActivity", ">>>>>>>>>>>>>>>>>>>>>ZOOM: " + zoomPosition + "/" + maxZoom);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == null) return;

        // Any exception from a click action is logged and swallowed, so a failing action does not
        // end the activity.
        try {
            switch (view.getId()) {
                case R.id.flashButton:
                    this.toggleFlash();
                    return;

                case R.id.autoZoomButton:
                    this.toggleAutoZoom();
                    return;

                case R.id.expandButton:
                    setLayoutExpanded(true);
                    return;

                case R.id.collapseButton:
                    setLayoutExpanded(false);
                    return;

                case R.id.sendOrderButton: {
                    Uri uri = Uri.parse("sms:01055550100");
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    resultListAdapter.refresh();
                    break;
                }
                case R.id.resetOrderButton: {
                    resultListAdapter.clear();
                    break;
                }

                case R.id.closeButton:
                    // Closing asks for confirmation first; the confirm and cancel listeners decide
                    // what happens next.
                    new AlertDialog
                            .Builder(this)
                            .setMessage(getString(R.string.closeOrderMsg))
                            .setPositiveButton(getString(R.string.confirm), new CloseOrderConfirmListener(this))
                            .setNegativeButton(getString(R.string.cancel), new CloseOrderCancelListener(this))
                            .create()
                            .show();

                    return;

                default:
                    return;
            }
        }
        catch(Exception ex) {
            Log.e("ScanActivity", "onClick", ex);
            return;
        }
    }

    /**
     * Returns false if there is no flash or a camera call fails, and true otherwise; on success
     * the new state is saved to isDotCameraFlash whatever the scan type, so refreshScanUi restores
     * it on the next resume.
     */
    private boolean toggleFlash() {
        try {
            if(scanType.equals("DOT")) {
                if(cameraApi.hasFlash() == false) {
                    CommonUtil.showMessage(context, getString(R.string.app_name), getString(R.string.flash_not_supported));
                    return false;
                }

                if (flashOn) {
                    this.cameraApi.setFlash(false);
                    flashButton.setImageResource(R.drawable.icon_flash);
                    flashOn = false;

                    // Turning the flash off shows the flash hint box and stops the 3 s helper
                    // message timer for the rest of this activity's life.
                    flashMsgBox.setVisibility(View.VISIBLE);

                    if (helperMessageTimer != null) {
                        helperMessageTimer.cancel();
                        helperMessageTimer.purge();
                    }
                } else {
                    this.cameraApi.setFlash(true);
                    flashButton.setImageResource(R.drawable.icon_flash_on);
                    flashOn = true;

                    flashMsgBox.setVisibility(View.GONE);
                }
            }
            else if(scanType.equals("MAS")) {
                // MAS scanning checks flashAvailable and switches cameraView between the "off" and
                // "torch" modes instead of going through cameraApi.
                if(flashAvailable == false) {
                    CommonUtil.showMessage(context, getString(R.string.app_name), getString(R.string.flash_not_supported));
                    return false;
                }

                if (flashOn) {
                    cameraView.setFlashMode("off");
                    flashButton.setImageResource(R.drawable.icon_flash);
                    flashOn = false;
                } else {
                    cameraView.setFlashMode("torch");
                    flashButton.setImageResource(R.drawable.icon_flash_on);
                    flashOn = true;
                }
            }

            CommonUtil.setPrefBoolean(context, "isDotCameraFlash", flashOn);
        }
        catch(Exception ex) {
            Log.e("cameraFlashHandler Err", ex.toString());
            return false;
        }

        return true;
    }

    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
	    public boolean onScale(ScaleGestureDetector detector) {
	        // Returning true tells the detector the step was consumed, so the next scale factor is
	        // measured from this point rather than from the start of the pinch.
	        applyPinchZoom(detector.getScaleFactor());
	        return true;
	    }
    }

    @Override
    public void onMove(ScanPosition position, float x, float y) {
        // Only the position is kept; x and y are ignored.
        this.scanPosition = position;
    }

    @Override
    public void onEnabledChanged(boolean enabled) { return; }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(scanType.equals("DOT")) {
            // Feeding the detector from dispatchTouchEvent means pinches that start over child
            // views still zoom.
            zoomDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(scanType.equals("DOT")) {
            zoomDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onFlashToggle() {
        this.toggleFlash();
    }

    public void onAutoZoomToggle() {
        this.toggleAutoZoom();
    }

    private void toggleAutoZoom() {
        // If the camera reports no zoom steps, the toggle does nothing and autoZoomOn stays as it
        // was.
        if(cameraApi.getMaxZoom() > 0) {
            boolean nextOn = !this.autoZoomOn;

            if (nextOn) {
                this.setAutoZoomVisible(true);
                autoZoomButton.setImageResource(R.drawable.camera_autozoom_icon_on);
            } else {
                this.setAutoZoomVisible(false);
                autoZoomButton.setImageResource(R.drawable.camera_autozoom_icon_off);
            }

            // The flag flips after the UI change and, unlike the flash state, is not written back
            // to the AutoZoom preference here.
            autoZoomOn = nextOn;
        }
    }
}
