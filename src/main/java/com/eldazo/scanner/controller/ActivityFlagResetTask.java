package com.eldazo.scanner.controller;

import java.util.TimerTask;

class ActivityFlagResetTask extends TimerTask {
    final MscoMainActivity activity;

    ActivityFlagResetTask(MscoMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Posted to the UI thread's Handler by handleBackPress.
     */
    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
