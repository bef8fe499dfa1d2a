/*
 * Timer task that posts a new TimerStopRunnable, given this task, to ScanActivity's UI thread each
 * time the Timer fires.
 */
package com.eldazo.scanner.controller;

import java.util.TimerTask;

class HelpTimerTask extends TimerTask {
  final ScanActivity activity;

  HelpTimerTask(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Timer threads must not touch views, so the work is posted to the UI thread.
    activity.runOnUiThread(new TimerStopRunnable(this));
  }
}
