package com.eldazo.scanner.controller;

import android.view.View;

class HideViewRunnable implements Runnable {
    final LayoutRefreshTask task;

    HideViewRunnable(LayoutRefreshTask task) {
        this.task = task;    }

    @Override
    public void run() {
        // Changes view visibility, so it must run on the UI thread.
        task.view.setVisibility(View.GONE);
    }
}
