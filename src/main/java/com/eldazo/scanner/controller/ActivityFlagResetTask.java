package com.eldazo.scanner.controller;

import java.util.TimerTask;

class ActivityFlagResetTask extends TimerTask {
    final MscoMainActivity activity;

    ActivityFlagResetTask(MscoMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the scheduling Timer's thread, not the UI thread.
     */
    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
