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
    }
}
