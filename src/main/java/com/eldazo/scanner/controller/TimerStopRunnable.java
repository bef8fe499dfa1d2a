/*
 * Runs on the UI thread: it shows scanHelpLayer again, then cancels and purges helpTimer so that
 * no further help task runs.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class TimerStopRunnable implements Runnable {
  final HelpTimerTask timerTask;

  TimerStopRunnable(HelpTimerTask timerTask) {
    this.timerTask = timerTask;
  }

  @Override
  public void run() {
    timerTask.activity.scanHelpLayer.setVisibility(View.VISIBLE);
    timerTask.activity.helpTimer.cancel();
    timerTask.activity.helpTimer.purge();
  }
}
