package com.eldazo.scanner.api;

class ContentUpdateCompleteTask implements Runnable {
    final DownloadProgressCallback owner;
    ContentUpdateCompleteTask(DownloadProgressCallback owner) { this.owner = owner; }

    @Override
    public void run() {
        owner.task.bridge.webView.loadUrl("javascript:contentUpdateComplete()");
    }
}
