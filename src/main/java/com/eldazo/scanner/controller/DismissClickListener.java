/*
 * Click listener that closes the WebViewActivity's customWidget by calling dismiss on it when a
 * view is clicked.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    DismissClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.customWidget.dismiss();
    }
}
