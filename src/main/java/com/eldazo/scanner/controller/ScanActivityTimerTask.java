package com.eldazo.scanner.controller;

import java.util.TimerTask;

 class ScanActivityTimerTask extends TimerTask {
    final ScanActivity activity;

    ScanActivityTimerTask(ScanActivity activity) {
        this.activity = activity;    }

    @Override
    public void run() {
        // Timer callbacks run off the UI thread, so the scan start is posted back to it.
        activity.runOnUiThread(new ScanStartRunnable(this));
    }
}
