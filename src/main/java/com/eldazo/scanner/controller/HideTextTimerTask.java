package com.eldazo.scanner.controller;

import java.util.TimerTask;

class HideTextTimerTask extends TimerTask {
    final  ShowTextRunnable task;

    HideTextTimerTask(ShowTextRunnable task) {
        this.task = task;    }

    @Override
    public void run() {
        // Hiding is run on the UI thread, where views may be touched.
        task.task.scanActivity.runOnUiThread(new HideMessageRunnable(this));
    }
}
