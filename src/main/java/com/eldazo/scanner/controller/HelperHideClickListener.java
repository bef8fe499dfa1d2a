package com.eldazo.scanner.controller;

import android.view.View;

class HelperHideClickListener implements View.OnClickListener {
  final ScanActivity activity;

  HelperHideClickListener(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // TimerStopRunnable, run from HelpTimerTask, is what makes this layer visible again.
    activity.scanHelpLayer.setVisibility(View.GONE);
    activity.startHelpTimer();
  }
}
