/*
 * Click handler for a back button that runs the web view activity's normal back handling.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final WebViewActivity activity;
    BackButtonListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
