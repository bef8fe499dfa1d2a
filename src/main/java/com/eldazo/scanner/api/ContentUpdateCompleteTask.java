/*
 * Tells the page that a content update has finished by calling its contentUpdateComplete function
 * in the WebView.
 */
package com.eldazo.scanner.api;

class ContentUpdateCompleteTask implements Runnable {
    final WebAppBridge bridge;
    ContentUpdateCompleteTask(WebAppBridge bridge) { this.bridge = bridge; }

    @Override
    public void run() {
        bridge.webView.loadUrl("javascript:contentUpdateComplete()");
    }
}
