/*
 * Click listener that makes a clicked view act like the back button on the WebViewActivity it
 * holds.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    BackPressClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
