/*
 * Runs on its own thread and hands each of the first count dot records of a list response to the
 * client's syncDotInfo, each with a progress callback tied to this task. Any exception stops the
 * loop, closes the progress dialog and posts the page's error call.
 */
package com.eldazo.scanner.api;

import com.eldazo.scanner.model.ApiResponse;

import java.util.HashMap;

class ContentDownloadTask implements Runnable{
    final WebAppBridge bridge;
    final int count;
    final ApiResponse response;
    final ScannerApi client;

    ContentDownloadTask(WebAppBridge bridge, int count, ApiResponse response, ScannerApi client) {
        this.bridge = bridge;
        this.count = count;
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        try {
            // If the dataset holds fewer than count records, get throws and the catch ends the
            // update.
            for (int i = 0; i < count; i++) {
                HashMap<String, Object> dotData = response.getDataset().getData().get(i);
                client.syncDotInfo(bridge.context, dotData, new DownloadProgressCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The update stops here: its dialog closes and the page is told.
            bridge.progressDialog.dismiss();
            bridge.webView.post(new ErrorReturnTask(bridge));
        }
    }
}
