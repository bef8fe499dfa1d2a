/*
 * Hides the scan screen's guide message by reaching through the three task links that led to this
 * runnable.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class HideMessageRunnable implements Runnable {
    final HideTextTimerTask task;

    HideMessageRunnable(HideTextTimerTask task) {
        this.task = task;    }

    @Override
    public void run() {
        task.task.task.scanActivity.infoMsg.setVisibility(View.GONE);
    }
}
