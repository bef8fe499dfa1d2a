/*
 * Dialog button handler for a JavaScript dialog shown from a WebChromeClient. Clicking it cancels
 * the pending JsResult, so the page sees the dialog as declined.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsCancelClickListener implements DialogInterface.OnClickListener {
    final WebChromeClient handler;
    final JsResult result;
    JsCancelClickListener(WebChromeClient handler, JsResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
