package com.eldazo.scanner.controller;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Dialog button that confirms a JavaScript prompt.
 */
class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final AppInfoActivity.AppInfoChromeClient handler;
    final JsResult result;
    JsConfirmClickListener(AppInfoActivity.AppInfoChromeClient handler, JsResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each JsResult needs exactly one confirm or cancel before the page's script continues.
        result.confirm();
    }
}
