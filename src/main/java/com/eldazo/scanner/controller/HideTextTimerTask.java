package com.eldazo.scanner.controller;

import java.util.TimerTask;

class HideTextTimerTask extends TimerTask {
    final  ShowTextRunnable task;

    HideTextTimerTask(ShowTextRunnable task) {
        this.task = task;    }

    @Override
    public void run() {
        // The Timer thread cannot touch views, so hiding is posted to the UI thread.
        task.task.scanActivity.runOnUiThread(new HideMessageRunnable(this));
    }
}
