/*
 * Camera screen for the stamp feature: a GL surface view shows the camera preview with a
 * semi-transparent seal image laid over it, and showSealAnimation runs a timer task two seconds
 * after it is called. When the camera or microphone permission is missing, onCreate opens
 * PermissionActivity for result and still builds the layout in the same call. onPause stops the
 * shared CameraConfig preview and detaches the renderer before pausing the view, onResume resumes
 * the view, and onDestroy releases the SoundPool. The static instance field holds the most
 * recently created activity.
 */
package com.eldazo.scanner.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.service.wrapper.camera.CameraConfig;
import com.eldazo.scanner.service.wrapper.camera.BaseGLSurfaceView;
import com.eldazo.scanner.service.wrapper.camera.MasCameraRecordGLSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 도장 찍기에서의 카메라 액티비티.
 */
public class StampCameraActivity extends Activity implements View.OnClickListener {
	private FirebaseAnalytics analytics;
	Activity activity = null;
	Context context = null;
	public static StampCameraActivity instance = null;
	// PermissionActivity asks for the camera and the microphone; the manifest caps storage below SDK 35
	private String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
	private boolean cameraStarted = false;
	int soundId = 0;
	SoundPool soundPool;
	MasCameraRecordGLSurfaceView cameraView;

	/**
	 * Checks every permission without stopping early. Returns true only if all are granted.
	 */
	private boolean hasAllPermissions() {
		boolean granted = true;

		for (String permission : requiredPermissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}

		return granted;
	}

	final void showSealAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		final ImageView sealStamp = (ImageView) findViewById(R.id.sealStamp);
		final TextView infoMsg = (TextView) findViewById(R.id.infoMsg);

		Timer timer = new Timer();
		TimerTask task = new StampAnimationTimerTask(this, sealStamp, animation, infoMsg);
		// Timer.schedule with a 2000 ms delay runs the task once on the Timer's own background
		// thread, not on the UI thread; a new Timer is created on each call.
		timer.schedule(task, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request codes 1 and 2 are consumed with no action and do not reach super;
		// code 1 is the permission request started in onCreate.
		if ((requestCode == 1) || (requestCode == 2)) {
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Only the back button's click is handled; a null view or any other view returns at
			// once.
			if ((v == null) || (v.getId() != R.id.btnBack)) {
				return;
			} else {
				onBackPressed();
			}
		} catch (Exception e) {
			Log.e("StampCameraActivity", "onClick", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		instance = this;

		// startActivityForResult does not block, so the rest of onCreate runs while the
		// permissions may still be missing.
		if (!hasAllPermissions()) {
			Intent permissionIntent = new Intent(this, PermissionActivity.class);
			startActivityForResult(permissionIntent, 1);
		}

		setContentView(R.layout.stamp_camera_main);

		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ise) {
		}

		// At most one sound plays at a time, on the alarm stream; the pool is released in
		// onDestroy.
		this.soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
		this.cameraView = (MasCameraRecordGLSurfaceView) findViewById(R.id.myGLSurfaceView);

		ImageView sealStamp = (ImageView) findViewById(R.id.sealStamp);
		Drawable sealDrawable = sealStamp.getDrawable();
		// Drawable alpha runs from 0 to 255, so 100 leaves the seal image about 40% opaque over
		// the preview.
		sealDrawable.setAlpha(100);

		ImageView backButton = (ImageView) findViewById(R.id.btnBack);
		if (backButton != null)
			backButton.setOnClickListener(this);
		this.cameraView.setCameraEnabled(true);
		this.cameraView.setPreviewSize(1080, 1920);
		this.cameraView.setZOrderOnTop(false);
		// The surface is kept below the window and marked as a media overlay, so the seal image
		// and back button in the window draw over the preview.
		this.cameraView.setZOrderMediaOverlay(true);
		this.cameraView.setOnCreateCallback(new StampCameraViewCallback(this));
		this.cameraView.setOnTouchListener(new StampTouchListener(this));

		this.analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logAppStart(analytics, "StampCameraActivity");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.soundPool.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the shared preview and clears the renderer callback before the view's own onPause,
		// so both are detached before the view pauses.
		CameraConfig.getInstance().stopPreview();
		Log.e("StampCameraActivity", "activity onPause...");
		this.cameraView.setRenderer((BaseGLSurfaceView.CameraCallback) null);
		this.cameraView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.cameraView.onResume();
	}

}
