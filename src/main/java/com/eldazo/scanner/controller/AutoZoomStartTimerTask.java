/*
 * Timer task that starts auto zoom after its scheduled delay, by handing an AutoZoomStartRunnable
 * to the scan activity's UI thread.
 */
package com.eldazo.scanner.controller;

import java.util.TimerTask;

 class AutoZoomStartTimerTask extends TimerTask {
    final ScanActivity activity;

    AutoZoomStartTimerTask(ScanActivity activity) {
        this.activity = activity;    }

    @Override
    public void run() {
        // Timer callbacks run off the UI thread, so the auto zoom start is posted back to it.
        activity.runOnUiThread(new AutoZoomStartRunnable(this));
    }
}
