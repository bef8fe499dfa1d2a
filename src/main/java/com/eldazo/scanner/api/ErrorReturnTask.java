/*
 * Reports a failure to the page by calling its returnAppError function, with the localized error
 * message passed as a quoted string.
 */
package com.eldazo.scanner.api;

import com.eldazo.msco.R;

class ErrorReturnTask implements Runnable {
    final WebAppBridge bridge;
    ErrorReturnTask(WebAppBridge bridge) { this.bridge = bridge; }

    @Override
    public void run() {
        bridge.webView.loadUrl("javascript:returnAppError('" + bridge.context.getString(R.string.pop_msg_error) + "')");
    }
}
