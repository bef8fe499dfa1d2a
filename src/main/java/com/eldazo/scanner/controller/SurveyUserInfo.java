/*
 * Survey screen for gender and age that restores earlier choices from preferences and routes
 * navigation and back handling on the privacyChecked flag read from the launching intent. When
 * that flag is not "Y", navigateNext opens AppHelperActivity for a first-time user or
 * MscoMainActivity otherwise, and the back key needs two presses within the reset window before
 * the process is killed. When it is "Y", navigateNext only finishes the activity and the back key
 * gets default handling. Button clicks are handled by separate listener classes that each receive
 * this activity.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.StringUtil;


/**
 * 사용자의 성별, 연령을 입력받는 설문 액티비티.
 */
public class SurveyUserInfo extends Activity {
	private FirebaseAnalytics analytics;
	private Activity activity = null;
	Context context = null;
	/**
	 * Set by the first back press in handleExitRequest; a ResetFlagTask built with this activity
	 * is posted to run 2000 ms later.
	 */
	boolean backPressedOnce = false;

	/**
	 * 성별 입력버튼(여성)
	 */
	ImageButton womanButton = null;
	/**
	 * 성별 입력버튼(남성)
	 */
	ImageButton manButton = null;
	/**
	 * 연령 입력버튼(10세)
	 */
	Button age10Button = null;
	/**
	 * 연령 입력버튼(20세)
	 */
	Button age20Button = null;
	/**
	 * 연령 입력버튼(30세)
	 */
	Button age30Button = null;
	/**
	 * 연령 입력버튼(40세)
	 */
	Button age40Button = null;
	/**
	 * 연령 입력버튼(50세)
	 */
	Button age50Button = null;
	/**
	 * 연령 입력버튼(60세)
	 */
	Button age60Button = null;
	/**
	 * 확인 버튼
	 */
	Button okButton = null;
	/**
	 * 건너뛰기 버튼
	 */
	Button skipButton = null;
	/**
	 * 성별 정보 저장 변수
	 */
	String gender = null;
	/**
	 * Age bracket as text, matched by restoreSelection against "10" through "60"; null when no
	 * saved value exists.
	 */
	String age = null;

	/**
	 * Trimmed isPrivicyCheck extra, set in onCreate and compared with "Y" in navigateNext,
	 * handleExitRequest and onKeyDown.
	 */
	String privacyChecked = null;

	/**
	 * 연령 버튼들의 선택표시를 Off상태로 초기화한다.
	 */
	final void resetAgeButtons() {
		age10Button.setBackgroundResource(R.drawable.aut_box_off);
		age20Button.setBackgroundResource(R.drawable.aut_box_off);
		age30Button.setBackgroundResource(R.drawable.aut_box_off);
		age40Button.setBackgroundResource(R.drawable.aut_box_off);
		age50Button.setBackgroundResource(R.drawable.aut_box_off);
		age60Button.setBackgroundResource(R.drawable.aut_box_off);
	}

	final void navigateNext() {
		// Any value other than "Y" starts the next screen before finishing; with "Y" the activity
		// only finishes.
		if (!privacyChecked.equals("Y")) {
			Intent intent;

			// true is passed as the default, so a FirstAppUser value that was never stored sends
			// the user to AppHelperActivity.
			boolean firstUser =
					CommonUtil.getPrefBoolean(context, "FirstAppUser", true);

			if (firstUser) {
				intent = new Intent(context, AppHelperActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing AppHelperActivity
				// in the task; the main-screen intent gets no flags.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent = new Intent(context, MscoMainActivity.class);
			}

			startActivity(intent);
		}

		activity.finish();
	}

	private void restoreSelection() {
		// -- 성별 선택 복원
		gender = CommonUtil.getPrefString(context, "userGender", null);
		age = CommonUtil.getPrefString(context, "userAge", null);

		if (gender != null) {
			switch (gender) {
				case "F":
					womanButton.setImageResource(R.drawable.aut_woman_on);
					break;
				case "M":
					manButton.setImageResource(R.drawable.aut_man_on);
					break;
			}
		}

		// -- 연령대 선택 복원
		if (age != null) {
			switch (age) {
				case "10":
					age10Button.setBackgroundResource(R.drawable.aut_box_on);
					break;
				case "20":
					age20Button.setBackgroundResource(R.drawable.aut_box_on);
					break;
				case "30":
					age30Button.setBackgroundResource(R.drawable.aut_box_on);
					break;
				case "40":
					age40Button.setBackgroundResource(R.drawable.aut_box_on);
					break;
				case "50":
					age50Button.setBackgroundResource(R.drawable.aut_box_on);
					break;
				case "60":
					age60Button.setBackgroundResource(R.drawable.aut_box_on);
					break;
			}
		}
	}

	public boolean handleExitRequest() {
		// With "Y" nothing is done and true is returned.
		if (privacyChecked.equals("Y")) {
			return true;
		} else {
			Toast toast;
			// Second press while the flag is still set: the task moves to the background with a
			// fade-out and the process is killed, ending the app without finish being called.
			if (this.backPressedOnce) {
				overridePendingTransition(0, android.R.anim.fade_out);
				moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
				return true;
			} else {
				// First press arms the flag, shows the finishApp message and posts ResetFlagTask
				// 2000 ms later on a Handler bound to the current thread's looper.
				this.backPressedOnce = true;
				toast = Toast.makeText(SurveyUserInfo.this, R.string.finishApp, Toast.LENGTH_SHORT);
				toast.show();
				ResetFlagTask task = new ResetFlagTask(this);
				new Handler().postDelayed(task, 2000);

				return false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;

		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent; the equals calls made later on
		// privacyChecked need trimSafe to return a non-null string.
		this.privacyChecked = StringUtil.trimSafe(intent.getStringExtra("isPrivicyCheck"));

		setContentView(R.layout.survey_user_info);
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ise) {
		}

		womanButton = (ImageButton) findViewById(R.id.btnGenderWoman);
		manButton = (ImageButton) findViewById(R.id.btnGenderMan);
		age10Button = (Button) findViewById(R.id.btnAge10);
		age20Button = (Button) findViewById(R.id.btnAge20);
		age30Button = (Button) findViewById(R.id.btnAge30);
		age40Button = (Button) findViewById(R.id.btnAge40);
		age50Button = (Button) findViewById(R.id.btnAge50);
		age60Button = (Button) findViewById(R.id.btnAge60);

		okButton = (Button) findViewById(R.id.btnSurveyOk);
		skipButton = (Button) findViewById(R.id.btnSurveySkip);

		// set listeners
		womanButton.setOnClickListener(new FemaleSelectListener(this));
		manButton.setOnClickListener(new MaleSelectListener(this));
		age10Button.setOnClickListener(new SurveyAgeOption10Listener(this));
		age20Button.setOnClickListener(new SurveyAgeOption20Listener(this));
		age30Button.setOnClickListener(new SurveyAgeOption30Listener(this));
		age40Button.setOnClickListener(new SurveyAgeOption40Listener(this));
		age50Button.setOnClickListener(new SurveyAgeOption50Listener(this));
		age60Button.setOnClickListener(new SurveyAgeOption60Listener(this));
		okButton.setOnClickListener(new SurveySubmitListener(this));

		// The skip button may be absent from the layout, so its listener is attached only when the
		// view is found.
		if (skipButton != null) {
			skipButton.setOnClickListener(new SurveySkipClickListener(this));
		}

		// Runs after all buttons are looked up, because it sets their images and backgrounds
		// directly.
		restoreSelection();

		this.analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logAppStart(analytics, "SurveyUserInfo");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only when privacyChecked is not "Y"; the result of handleExitRequest
		// is ignored and the key is always reported as consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !privacyChecked.equals("Y")) {
			handleExitRequest();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
