/*
 * Opens the stamp camera screen, and is posted to uiHandler so the activity starts from that
 * handler's thread rather than from the page's call.
 */
package com.eldazo.scanner.api;

import android.content.Intent;

import com.eldazo.scanner.controller.StampCameraActivity;

class StampCameraLauncher implements Runnable {
    final WebAppBridge bridge;
    StampCameraLauncher(WebAppBridge bridge) { this.bridge = bridge; }

    public void run() {
        Intent i = new Intent(bridge.context, StampCameraActivity.class);
        bridge.context.startActivity(i);
    }
}
