/*
 * Shows a portrait camera preview on a GL surface view, with a flash toggle and a button that
 * cycles color filters. onCreate opens PermissionActivity if camera or audio access is missing,
 * then sets up the views, configures the preview and checks whether the device has a flash.
 * onPause releases the shared CameraConfig and detaches the renderer before pausing the view, and
 * onResume resumes it. The flash state is kept in flashOn, shown on the button and a fading info
 * layer, and re-applied in onActivityResult whenever another activity returns. The filter is
 * chosen by the static filterIndex over the filterConfigs list.
 */
package com.eldazo.scanner.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.widget.MenuCommonHeader;
import com.eldazo.scanner.service.wrapper.camera.BaseGLSurfaceView;
import com.eldazo.scanner.service.wrapper.camera.CameraConfig;
import com.eldazo.scanner.service.wrapper.camera.MasCameraRecordGLSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName MasCameraActivity
 * @Description 활동
 */

public class MasCameraActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance, assigned in onCreate, so other code can reach the
	 * running activity.
	 */
	public static MasCameraActivity instance;

	// Firebase Analytics
	private FirebaseAnalytics analytics;

	/**
	 * hasPermissions returns true only when both of these are granted.
	 */
	private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

	MasCameraRecordGLSurfaceView cameraView;

	private ImageButton flashButton;                        // 플래시버튼
	private ImageButton autoZoomButton;                // 확대/축소

	/**
	 * Each entry is passed as-is to setFilterWithConfig; applyFilter takes filterIndex modulo the
	 * length, so with two entries indexes 0 and 2 give the first and 1 and 3 give the second.
	 */
	private static String[] filterConfigs = {
		"@adjust colorbalance 0.99 0.52 -0.31 ",             //붉은화상
		"@style min",                                        //푸른화상
	};
	/**
	 * Static, so the filter position is shared by all instances and kept across recreation of the
	 * activity.
	 */
	static int filterIndex = 0;

	/**
	 * Toggled only in toggleFlash; showFlashInfo and onActivityResult read it to pick images and
	 * the flash mode.
	 */
	private boolean flashOn = false;                       // 플래시를 켠 경우 true
	/**
	 * Assumed true until onCreate asks the package manager; when false, toggleFlash only shows a
	 * message.
	 */
	private boolean flashSupported = true;                //카메라 기기 flash 기능 지원 여부

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		context = this;
		MasCameraActivity.instance = this;

		// This App 에 Camera Access 권한 획득 요청
		if(!this.hasPermissions()) {
			// Uses request code 1, which onActivityResult handles without passing to super; the
			// layout below is still set up at once rather than after the result.
			Intent cameraIntent = new Intent(this, PermissionActivity.class);
			startActivityForResult(cameraIntent, 1);
		}

		// 메인 View 설정
		this.setContentView(R.layout.filter_camera_main);

		// An IllegalStateException from locking portrait is ignored so the rest of onCreate still
		// runs.
		try {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}

		// View Binding
		this.initCommonViews();

		// MicroCamera 가 사용할 GLSurface View 설정
		cameraView = this.findViewById(R.id.myGLSurfaceView);

		// MENU Title 설정
		MenuCommonHeader menuCommonHeader = this.findViewById(R.id.menuCommonHeader);
		menuCommonHeader.setParentActivity(this);
		menuCommonHeader.setHeadTitle(this.getString(R.string.menu_header_title_mas));

		// Flash 버튼
		this.flashButton = this.findViewById(R.id.flashButton);
		if(this.flashButton!=null)
			this.flashButton.setOnClickListener(this);

		// auto Zoom/Scale in-out 버튼
		this.autoZoomButton = this.findViewById(R.id.autoZoomButton);

		if(this.autoZoomButton!=null)
			this.autoZoomButton.setOnClickListener(this);

		// The 1080 by 1920 preview size is portrait-shaped, matching the orientation lock above.
		cameraView.setCameraEnabled(true);
		cameraView.setPreviewSize(1080, 1920);
		cameraView.setZOrderOnTop(false);
		// A media-overlay surface sits above other surfaces but below the window, so the header
		// and buttons draw over the preview.
		cameraView.setZOrderMediaOverlay(true);
		cameraView.setOnCreateCallback(new MasCameraViewCallback(this));

		cameraView.setOnTouchListener(new MasTouchListener(this));

		// 플래시 기능이 없으면 flash 를 기본적으로 off 하기 위해서 flag 설정 함.
		try {
			// If the query throws, the flag becomes false and the flash button only shows the "not
			// supported" message.
			this.flashSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		} catch (Exception e) {
			Log.e("MasCameraActivity", e.toString());
			this.flashSupported = false;
		}

		// Analytics
		analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logAppStart(analytics, "MasCameraActivity");
	}


	@Override
	public void onClick(View view) {
		try {
			if (view != null) {
				int id = view.getId();
				// Dispatches by view id; any exception from the flash or filter work is logged
				// instead of reaching the framework.
				if (id == R.id.flashButton) {
					this.toggleFlash();
				} else if (id == R.id.autoZoomButton) {
					this.startFilterCycle();
				}
			}
		} catch (Exception e) {
			Log.e("MasCameraActivity", "onClick" , e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		switch( keyCode ){
			// Back finishes this screen directly and consumes the key; other keys go to the
			// default handling.
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public void onPause() {
		super.onPause();
		// The shared camera configuration is released and the renderer callback cleared before the
		// GL view itself pauses.
		CameraConfig.getInstance().release();
		cameraView.setRenderer((BaseGLSurfaceView.CameraCallback) null);
		cameraView.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
		cameraView.onResume();
	}

	// permission check
	private boolean hasPermissions() {
		// Starts true and ANDs in each check, so a single denied permission makes the whole result
		// false.
		boolean result = true;
		for (String permission : permissions) {
			result &= (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
		}
		return result;
	}

	final void applyFilter() {
		// The intensity is set to 3.0 again after every config change.
		cameraView.setFilterWithConfig(filterConfigs[filterIndex % filterConfigs.length]);
		cameraView.setFilterIntensity(3.0f);
	}


	/**
	 * Each click starts a new Timer that runs FilterCycleTask at once and then every 300 ms.
	 * Nothing here keeps or cancels it, so a second click starts another one.
	 */
	private void startFilterCycle() {
		FilterCycleTask ticker = new FilterCycleTask(this);
		Timer timer = new Timer();
		timer.schedule(ticker, 0, 300);
	}

	private void toggleFlash() {
		// 플래시 기능 지원 여부
		if (!this.flashSupported) {
			CommonUtil.showMessage(context, this.getString(R.string.app_name), this.getString(R.string.flash_not_supported));
			return;
		}

		// The state flips: on becomes OFF mode, off becomes TORCH mode, which keeps the light on
		// continuously; the button image follows the new state.
		if (this.flashOn) {
			this.cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			this.flashButton.setImageResource(R.drawable.btn_flash_off);
			this.flashOn = false;
		} else {
			this.cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			this.flashButton.setImageResource(R.drawable.btn_flash_on);
			this.flashOn = true;
		}
		this.showFlashInfo();
    }

	//Flash info 메세지 설정 및 팝업
	private void showFlashInfo() {
		// The image and text are chosen from flashOn after it has already been flipped by
		// toggleFlash.
		LinearLayout flashLayer = findViewById(R.id.flash_info_layer);
		ImageView flashImg = findViewById(R.id.flash_info_img);
		TextView flashTxt = findViewById(R.id.flash_info_txt);

		int textId;
		if (this.flashOn) {
			flashImg.setImageResource(R.drawable.flash_info_on);
			textId = R.string.flash_info_on;
		} else {
			flashImg.setImageResource(R.drawable.flash_info_off);
			textId = R.string.flash_info_off;
		}

		flashTxt.setText(textId);

		// 애니메이션 효과없이 레이어 보이게 하고
		flashLayer.setAlpha(1);
		flashLayer.setVisibility(View.VISIBLE);
		Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeout.reset();
		flashLayer.clearAnimation();
		flashLayer.startAnimation(fadeout);
		// MasLayoutHideTask runs with the layer on the UI thread 2000 ms later.
		TimerTask hideTask = new MasLayoutHideTask(this, flashLayer);
		new Handler().postDelayed(hideTask, 2000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Camera flash 유지
		if (this.cameraView != null) {
			// Re-applies the flash mode from flashOn after any returning activity,
			// PermissionActivity included, so the torch matches the button.
			if (this.flashOn) {
				this.cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				this.flashButton.setImageResource(R.drawable.btn_flash_on);
			} else {
				this.cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				this.flashButton.setImageResource(R.drawable.btn_flash_off);
			}
		}

		// Request codes 1 and 2 stop here without reaching BaseActivity; any other code is passed
		// to super.
		switch (requestCode) {
			case 1:
			case 2:
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
