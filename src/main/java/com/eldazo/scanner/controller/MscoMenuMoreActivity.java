/*
 * Settings and more-menu screen with a back button, an admin unlock button forced visible, sound
 * and vibration switches seeded from preferences, guide, user info and store entries, the app
 * version, and a passcode/logout entry. Each clickable item hands off to its own listener class,
 * which is given this activity. The passcode/logout entry and its bottom divider are shown only
 * while the isMscoAdmin preference is true. This is decided in onCreate and again in
 * updateAdminVisibility on every resume, so the entry follows the preference after returning from
 * other screens.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;

/**
 * @ClassName MscoMenuMoreActivity
 * @Description 활동
 */

public class MscoMenuMoreActivity extends Activity {

	// Firebase Analytics
	private FirebaseAnalytics analytics;

	// activity/context
	Activity activity = null;
	Context context = null;
	// Guide item
	LinearLayout appGuideItem = null;
	// Store item
	LinearLayout appUpdateItem = null;
	// User info item
	LinearLayout userInfoItem = null;
	// passcode / logout item
	LinearLayout passcodeLogoutItem = null;
	// Admin menu button
	ImageView adminMenuButton = null;
	// logout bottom view
	View logoutBottomView = null;
	// back button
	private ImageButton backButton = null;

	int adminTapCount = 0;

	/**
	 * Only passcodeLogoutItem is null-checked; logoutBottomView must also exist, since both are
	 * switched together. This matches the visibility logic at the end of onCreate.
	 */
	protected void updateAdminVisibility() {
		// 관리자 정보 조회
		boolean enableAdminFlag = CommonUtil.getPrefBoolean(context, "isMscoAdmin", false);

		if(passcodeLogoutItem != null) {
			if(enableAdminFlag) {
				passcodeLogoutItem.setVisibility(View.VISIBLE);
				logoutBottomView.setVisibility(View.VISIBLE);
			} else {
				passcodeLogoutItem.setVisibility(View.GONE);
				logoutBottomView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.context = this;
		setContentView(R.layout.msco_menu_more);
		try {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) { }
		// Analytics
		analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logAppStart(analytics, "MscoMenuMoreActivity");
		// bottom
		this.logoutBottomView = findViewById(R.id.view_msco_logout_bottom);
		// back button
		this.backButton = findViewById(R.id.btn_back_menu_info);
		this.backButton.setOnClickListener(new MenuMoreBackClickListener(this));
		// admin unlock button
		adminMenuButton = findViewById(R.id.btnAdminMenu);
		// 강제 visible
		adminMenuButton.setVisibility(View.VISIBLE);
		adminMenuButton.setOnClickListener(new AdminUnlockClickListener(this));
		// Audio Switch
		Switch soundSwitch = findViewById(R.id.swtSound);
		soundSwitch.setOnCheckedChangeListener(new SoundAlarmCheckListener(this));
		// Vibrate Switch
		Switch vibrationSwitch = findViewById(R.id.swtVibration);
		vibrationSwitch.setOnCheckedChangeListener(new VibrateToggleListener(this));
		// Audio alarm state
		boolean soundState = CommonUtil.getPrefBoolean(context, "SoundAlarm", true);
		if (soundState) {
			soundSwitch.setChecked(true);
		}
		// Vibrate alarm state
		boolean vibrateState = CommonUtil.getPrefBoolean(context, "VibrateAlarm", true);
		if (vibrateState) {
			vibrationSwitch.setChecked(true);
		}
		// Guide
		this.appGuideItem = findViewById(R.id.mscoMenuAppGuide);
		this.appGuideItem.setOnClickListener(new AppHelperLauncher(this));
		// User info
		this.userInfoItem = findViewById(R.id.mscoMenuUserInfo);
		this.userInfoItem.setOnClickListener(new PrivacyCheckLauncher(this));
		// Store
		this.appUpdateItem = findViewById(R.id.mscoMenuAppUpdate);
		this.appUpdateItem.setOnClickListener(new MarketLauncher(this));
		// App Version
		TextView versionText = (TextView)findViewById(R.id.txtAppVersion);
		// The text is the version label, a space, then the string from CommonUtil.getAppVersion.
		versionText.setText(this.getText(R.string.msco_menu_version) + " " + CommonUtil.getAppVersion(context));
		// passcode / logout
		this.passcodeLogoutItem  = findViewById(R.id.mscoMenuPassCodeLogout);
		this.passcodeLogoutItem.setOnClickListener(new ClearAdminListener(this));

		// Same check as updateAdminVisibility, which also runs from onResume right after creation.
		boolean enableAdminFlag = CommonUtil.getPrefBoolean(context, "isMscoAdmin", false);
		if(enableAdminFlag) {
			this.passcodeLogoutItem.setVisibility(View.VISIBLE);
			this.logoutBottomView.setVisibility(View.VISIBLE);
		} else {
			this.passcodeLogoutItem.setVisibility(View.GONE);
			this.logoutBottomView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		switch( keyCode ){
			case KeyEvent.KEYCODE_BACK:
				// Back goes through onBackPressed, which by default finishes this screen.
				activity.onBackPressed();
				return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.updateAdminVisibility();
	}
}
