/*
 * Posts a HelperMessageStopRunnable to the UI thread, because the Timer thread must not touch
 * views.
 */
package com.eldazo.scanner.controller;

import java.util.TimerTask;

class HelperMessageTimerTask extends TimerTask {
  final ScanActivity activity;

  HelperMessageTimerTask(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new HelperMessageStopRunnable(this));
  }
}
