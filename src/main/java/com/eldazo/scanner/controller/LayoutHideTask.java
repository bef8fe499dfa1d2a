package com.eldazo.scanner.controller;

import android.widget.LinearLayout;

import java.util.TimerTask;

class LayoutHideTask extends TimerTask {
    final ScanCameraActivity owner;
    final LinearLayout layout;

    LayoutHideTask(ScanCameraActivity scanCameraActivity, LinearLayout linearLayout) {
        this.owner = scanCameraActivity;
        this.layout = linearLayout;
    }

    /**
     * Views may only be touched on the UI thread, so the hide is run there.
     */
    public void run() {
        this.owner.runOnUiThread(new HideViewRunnable(this.layout));
    }
}
