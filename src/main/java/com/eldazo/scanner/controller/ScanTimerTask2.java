package com.eldazo.scanner.controller;

import java.util.TimerTask;

class ScanTimerTask2 extends TimerTask {
    final ScanActivity scanActivity;

    ScanTimerTask2(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void run() {
        scanActivity.runOnUiThread(new ShowTextRunnable(this));
    }
}
