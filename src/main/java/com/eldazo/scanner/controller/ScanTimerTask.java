package com.eldazo.scanner.controller;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
  final ScanActivity activity;

  ScanTimerTask(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Timer threads must not touch views, so the work is posted to the UI thread.
    activity.runOnUiThread(new TimerStopRunnable(this));
  }
}
