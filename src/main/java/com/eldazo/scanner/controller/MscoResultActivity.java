/*
 * Result screen after a scan. It colours a key phrase of a certification sentence according to the
 * device language. isAdmin, read from the intent, lets the exit button and the back key reopen the
 * scan screen in the mode it was opened with.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.StringUtil;

public class MscoResultActivity extends Activity {
	final Activity activity = this;
	Context context = null;

	private ImageButton exitButton = null;

	/**
	 * Set once in onCreate; it becomes the "admin" or "user" extra when the scan screen is
	 * reopened.
	 */
	boolean isAdmin = false;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		context = this;
		
		Log.e("ContentValues", ">>>>>>>>>>>>>>>>>>>>>>>> MscoResultActivity onCreate");

		// Check for intent extra
		String mode = StringUtil.trimSafe(getIntent().getStringExtra(""));
		if (mode.equals("admin")) {
			isAdmin = true;
		}

		setContentView(R.layout.msco_result);

		try {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ex) {
		}

		String userLanguage = CommonUtil.getCurrentLanguageNew(context);
		
		exitButton = (ImageButton) findViewById(R.id.btn_exit_result);
		if (exitButton != null) {
			// The listener gets isAdmin after it has been read from the intent, so the exit button
			// returns in the same mode.
			exitButton.setOnClickListener(new ReturnToScanListener(this, isAdmin));
		}

		ForegroundColorSpan fcsRed = null;
		int startSpan = -1;
		int endSpan = -1;
		
		TextView txtGenuine = (TextView) findViewById(R.id.txt_result_genuine);
		String orgStr = txtGenuine.getText().toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(orgStr);
		
		// "zh" is matched anywhere in the language code, "ko" only exactly, and every other
		// language falls back to the English phrase. For example, the Korean phrase is 7
		// characters long, so its span ends 7 past its start.
		if (userLanguage.indexOf("zh") > -1) {
			fcsRed = new ForegroundColorSpan(Color.parseColor("#ef2e96"));
			startSpan = orgStr.indexOf("DPC正品");
			endSpan = orgStr.indexOf("DPC正品") + 5;
		} else if (userLanguage.equals("ko")) {
			fcsRed = new ForegroundColorSpan(Color.parseColor("#ef2e96"));
			startSpan = orgStr.indexOf("DPC의 정품");
			endSpan = orgStr.indexOf("DPC의 정품") + 7;
		} else {
			fcsRed = new ForegroundColorSpan(Color.parseColor("#ef2e96"));
			startSpan = orgStr.indexOf("certified DPC product");
			endSpan = orgStr.indexOf("certified DPC product") + 21;
		}
		// The span covers exactly the found phrase; the styled copy then replaces the view's plain
		// text.
		ssb.setSpan(fcsRed, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtGenuine.setText(ssb);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isHandle = false;

		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK	:
				// Back opens the scan screen with CLEAR_TOP rather than just closing, passing the
				// same mode, and then finishes this screen.
				Intent scanIntent = new Intent(context, ScanActivity.class);
				scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				scanIntent.putExtra("", (isAdmin ? "admin" : "user"));

				context.startActivity(scanIntent);
				finish();
				isHandle = true;
				break;

			default					:
				// Other keys fall through to the default handling.
				isHandle = super.onKeyDown(keyCode, event);
				break;
		}

		return isHandle;

	}
}
