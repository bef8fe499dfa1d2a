/*
 * Dialog button handler for a JavaScript dialog shown from a WebChromeClient. Clicking it confirms
 * the pending JsResult, so the page's dialog call returns as accepted.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final WebChromeClient handler;
    final JsResult result;
    JsConfirmClickListener(WebChromeClient handler, JsResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
