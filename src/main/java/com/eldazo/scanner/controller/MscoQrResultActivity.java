/*
 * Result screen for a scanned QR code. It shows the authentication string passed in the intent,
 * and colours a key phrase of a certification sentence according to the device language. A mode
 * read from the intent is kept in isAdmin. Both the exit button's listener and the back key use it
 * to reopen the scan screen in the same mode.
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

public class MscoQrResultActivity extends Activity {
	final Activity activity = this;
	Context context = null;

	private ImageButton exitButton = null;
	private TextView authText = null;

	/**
	 * Set only in onCreate; it decides whether the scan screen is reopened in admin or user mode.
	 */
	boolean isAdmin = false;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		context = this;
		
		Log.e("ContentValues", ">>>>>>>>>>>>>>>>>>>>>>>> MscoQrResultActivity onCreate");

		// 1. Get the Intent
		Intent intent = getIntent();
		// The authentication string is shown unchanged in txt_qr_auth.
		String qrAuthString = intent.getStringExtra("qrAuthString");

		// 2. Check for intent extra
		String mode = StringUtil.trimSafe(intent.getStringExtra(""));
		if (mode.equals("admin")) {
			isAdmin = true;
		}

		setContentView(R.layout.msco_qr_result);

		try {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ex) {
		}

		String userLanguage = CommonUtil.getCurrentLanguageNew(context);
		
		exitButton = (ImageButton) findViewById(R.id.btn_exit_qr_result);
		if (exitButton != null) {
			exitButton.setOnClickListener(new ReturnToScanListener(this, isAdmin));
		}
		
		authText = (TextView) findViewById(R.id.txt_qr_auth);
		authText.setText(qrAuthString);

		ForegroundColorSpan fcsRed = null;
		int startSpan = -1;
		int endSpan = -1;
		
		TextView txtGenuine = (TextView) findViewById(R.id.txt_qr_result_genuine);
		String orgStr = txtGenuine.getText().toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(orgStr);
		
		// The language picks the phrase to colour: a code containing "zh" is checked first, then
		// exactly "ko", otherwise English. The end index is the start plus the phrase length, for
		// example 21 characters for the English phrase.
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
		// The colour span covers only the matched phrase in a copy of the layout text, and that
		// copy then replaces what the view showed.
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
				// Back reopens the scan screen with CLEAR_TOP and the current mode, finishes this
				// screen, and reports the key as handled.
				Intent scanIntent = new Intent(context, ScanActivity.class);
				scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				scanIntent.putExtra("", (isAdmin ? "admin" : "user"));

				context.startActivity(scanIntent);
				finish();
				isHandle = true;
				break;

			default					:
				// Keys other than back keep their default handling.
				isHandle = super.onKeyDown(keyCode, event);
				break;
		}

		return isHandle;

	}
}
