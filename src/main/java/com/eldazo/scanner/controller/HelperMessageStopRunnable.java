package com.eldazo.scanner.controller;

import android.util.Log;
import android.view.View;

class HelperMessageStopRunnable implements Runnable {
  final HelperMessageTimerTask timerTask;

  HelperMessageStopRunnable(HelperMessageTimerTask timerTask) {
    this.timerTask = timerTask;
  }

  @Override
  public void run() {
    // The flash message box is hidden only when flashOn is set. Any exception, such as a null
    // helperMessageTimer, is logged so the UI thread keeps running.
    try {
      if (timerTask.activity.flashOn) {
        timerTask.activity.flashMsgBox.setVisibility(View.GONE);
      }

      timerTask.activity.helperMessageTimer.cancel();
      timerTask.activity.helperMessageTimer.purge();
    } catch (Exception e) {
      Log.e("ScanActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> startTopHelperMessage : " + e.getMessage());
    }
  }
}
