/*
 * Runnable that switches the scan screen's auto-zoom button to its on icon, then shows or hides
 * auto-zoom according to the activity's autoZoomOn flag.
 */
package com.eldazo.scanner.controller;

import com.eldazo.msco.R;

class AutoZoomIconRunnable implements Runnable {

    final ScanActivity scanActivity;

    AutoZoomIconRunnable(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void run() {
        scanActivity.autoZoomButton.setImageResource(R.drawable.camera_autozoom_icon_on);
        scanActivity.setAutoZoomVisible(scanActivity.autoZoomOn);
    }
}
