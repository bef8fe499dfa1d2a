/*
 * Screen for sound-based scanning: onCreate sets up a square wave animation, a pulsing sound mark
 * and the analytics handle, then calls prepareScan from the base class. The wave animator runs
 * only while the screen is in the foreground, started in onResume and stopped in onPause. Each
 * resume also sets scan state 2 and posts a SoundScanRefresher with this activity to the UI
 * thread. trackEvent sends each reported DotInfo to analytics.
 */
package com.eldazo.scanner.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.widget.ScannerHeader;
import com.eldazo.scanner.common.widget.WaveAnimation;
import com.eldazo.scanner.common.widget.WaveAnimator;
import com.eldazo.scanner.model.DotInfo;

/**
 * 사운드 스캔 액티비티.
 */
public class SoundScanActivity extends BaseActivity {

	private WaveAnimator waveAnimator;
	private FirebaseAnalytics analytics;

	@Override
	public void trackEvent(DotInfo dotInfo) {
		AnalyticsLogger.logSelectContent(this.analytics, dotInfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sound_scan_main);

		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ise) {
		}

		WaveAnimation waveLine;
		waveLine = (WaveAnimation) findViewById(R.id.waveline);
		waveLine.setShapeType(WaveAnimation.ShapeType.SQUARE);
		// Created in onCreate, so it exists before the first onResume and onPause use it.
		this.waveAnimator = new WaveAnimator(waveLine); 
		this.initCommonViews();
		((ScannerHeader) findViewById(R.id.scannerHeader)).setParentActivity(this);
		
		ImageView soundMark = (ImageView) findViewById(R.id.soundMark);
		// The sound mark may be absent from the layout; the scale animation starts only when the
		// view is found.
		if (soundMark != null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
			soundMark.startAnimation(animation);
		}
		
		this.analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logAppStart(analytics, "SoundScanActivity");

		prepareScan();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		waveAnimator.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.waveAnimator.start();
		this.updateScanState(2);
		// onResume already runs on the UI thread, so runOnUiThread runs the refresher at once
		// rather than queueing it.
		runOnUiThread(new SoundScanRefresher(this));
	}
}
