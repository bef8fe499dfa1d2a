/*
 * Portrait info screen with an OK button, whose listener gets this activity; it logs its start to
 * Firebase Analytics. The back key uses a two-press exit. The first press shows a toast, sets
 * finishPressed and schedules a PermissionInfoResetTask for 2 seconds later. A press while
 * finishPressed is still true sends the task to the back and kills the process.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;


public class PermissionInfoActivity extends Activity {
	private Activity activity = null;
	Context context = null;
	Button okButton = null;

	boolean finishPressed = false;

	// Firebase Analytics
	private FirebaseAnalytics analytics;
	
    /**
     * Returns false after the first press and true when exiting; onKeyDown ignores this value and
     * always reports back as handled.
     */
    public boolean handleBackPress() {
        if (!finishPressed) {
            Toast.makeText(this, R.string.finishApp, Toast.LENGTH_SHORT).show();

            finishPressed = true;

            // 종료 메시지를 띄운 후 2초 내에 다시 이벤트 발생할 경우 배경으로 뺌
            final PermissionInfoResetTask resetTask = new PermissionInfoResetTask(this);

            // The task is posted to this thread's looper and runs 2000 ms later.
            new Handler().postDelayed(resetTask, 2000);
            return false;
        }

        overridePendingTransition(0, android.R.anim.fade_out);
        moveTaskToBack(true);
        // Killing the process after moving the task back ends the app outright instead of leaving
        // it in the background.
        android.os.Process.killProcess(android.os.Process.myPid());

        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		context = this;

		setContentView(R.layout.permission_info);

		try {
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch(IllegalStateException ex){}

		okButton = (Button) findViewById(R.id.btnPermissionOk);
		// The OK button is used without a null check, so the layout must contain btnPermissionOk.
		okButton.setOnClickListener(new PermissionInfoClickListener(this));

		// Firebase Analytics
		analytics = FirebaseAnalytics.getInstance(this);
		AnalyticsLogger.logAppStart(analytics, "PermissionInfoActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isHandle = false;

		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK	:
				handleBackPress();
				isHandle = true;
				break;

			default					:
				isHandle = super.onKeyDown(keyCode, event);
				break;
		}

		return isHandle;
	}
}
