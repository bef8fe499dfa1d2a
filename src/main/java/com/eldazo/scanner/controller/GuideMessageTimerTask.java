package com.eldazo.scanner.controller;

import java.util.TimerTask;

/**
 * Timer task for ScanActivity that posts a new ShowTextRunnable, given this task, to the UI thread
 * on every run.
 */
class GuideMessageTimerTask extends TimerTask {
    final ScanActivity scanActivity;

    GuideMessageTimerTask(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void run() {
        scanActivity.runOnUiThread(new ShowTextRunnable(this));
    }
}
