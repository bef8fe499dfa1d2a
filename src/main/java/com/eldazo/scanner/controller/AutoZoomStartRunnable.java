/*
 * Runs on the UI thread once AutoZoomStartTimerTask fires, and turns auto zoom on through a toggle
 * only while the scan activity does not already report it as on.
 */
package com.eldazo.scanner.controller;

import com.eldazo.scanner.holder.ActivityHolder;

class AutoZoomStartRunnable implements Runnable {
  final AutoZoomStartTimerTask timerTask;

  AutoZoomStartRunnable(AutoZoomStartTimerTask timerTask) {
    this.timerTask = timerTask;
  }

  @Override
  public void run() {
    // Calls the toggle through ActivityHolder, and only while autoZoomOn is false.
    if (!timerTask.activity.autoZoomOn) {
      timerTask.activity.autoZoomOn = false;
      ActivityHolder.getActivity().onAutoZoomToggle();
    }
  }
}
