/*
 * Turns per-dot save results into progress. Each success posts one message to the bridge's
 * progress handler, an error ends the update, and finish and progress reports are ignored.
 */
package com.eldazo.scanner.api;

import com.eldazo.scanner.api.service.ProgressListener;

class DownloadProgressCallback implements ProgressListener {
    final ContentDownloadTask task;
    DownloadProgressCallback(ContentDownloadTask task) {this.task = task;}

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(int fileSize) {
    }

    @Override
    public void onError() {
        // A dot that is not saved never brings the progress to its end: the dialog closes and the page is told.
        task.bridge.progressDialog.dismiss();
        task.bridge.webView.post(new ErrorReturnTask(task.bridge));
    }

    @Override
    public void onSuccess() {
        // One message goes out per saved dot, and the handler moves the bar on its own thread
        // rather than this one.
        task.bridge.progressHandler.sendMessage(task.bridge.progressHandler.obtainMessage());
    }
}
