/*
 * WebView client for the app info screen that chooses who loads a clicked link, based on the
 * view's back history.
 */
package com.eldazo.scanner.controller;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AppInfoWebViewClient extends WebViewClient {
    final AppInfoActivity activity;
    AppInfoWebViewClient(AppInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no history, returning false lets the WebView load the link itself; otherwise the
        // link is loaded explicitly and marked as handled.
        if( !view.canGoBack() ) {
            return false;
        }else {
            view.loadUrl(url);
            return true;
        }
    }
}
