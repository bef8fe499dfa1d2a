/*
 * Shows one portrait screen with the trimmed user name from the launching intent, and a back
 * button that leaves exactly as the system back key does.
 */
package com.eldazo.scanner.controller.fingerprint;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.StringUtil;

/**
 * Payoff screen of a FINGER_PRINT dot: shows the user name the dot carries (extra "userName").
 */
public class FingerPrintActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finger_print);
        try {
            // If the platform refuses a fixed orientation with IllegalStateException, the
            // exception is swallowed and the screen still opens in its current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }

        TextView userNameText = (TextView) findViewById(R.id.fingerPrintUserName);
        // getStringExtra gives null when the intent has no userName extra, so the value passed to
        // trimSafe may be null.
        userNameText.setText(StringUtil.trimSafe(getIntent().getStringExtra("userName")));
        findViewById(R.id.btnFingerPrintBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
