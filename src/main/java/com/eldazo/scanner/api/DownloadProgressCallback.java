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
    }
}
