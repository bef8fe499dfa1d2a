package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Hides the layout of a timer task (MasLayoutHideTask, LayoutHideTask, FrameLayoutTask).
 */
class HideViewRunnable implements Runnable {
    final View view;

    HideViewRunnable(View view) {
        this.view = view;    }

    @Override
    public void run() {
        // Changes view visibility, so it must run on the UI thread.
        view.setVisibility(View.GONE);
    }
}
