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

    }

    @Override
    public void onSuccess() {
        task.bridge.progressHandler.sendMessage(task.bridge.progressHandler.obtainMessage());
        if(task.bridge.progressDialog.getProgress() == task.bridge.progressDialog.getMax() - 1) {
            task.bridge.progressDialog.dismiss();
            task.bridge.webView.post(new ContentUpdateCompleteTask(this));
        }
    }
}
