/*
 * Counts saved dots on the handler's thread. When the progress bar reaches its maximum, it closes
 * the dialog and tells the page the update is complete.
 */
package com.eldazo.scanner.api;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final WebAppBridge bridge;
    ProgressHandler(WebAppBridge bridge) { this.bridge = bridge; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        bridge.progressDialog.incrementProgressBy(1);
        // Checked here, after the increment on this thread: the last saved dot ends the update.
        if (bridge.progressDialog.getProgress() == bridge.progressDialog.getMax()) {
            bridge.progressDialog.dismiss();
            bridge.webView.post(new ContentUpdateCompleteTask(bridge));
        }
    }
}
