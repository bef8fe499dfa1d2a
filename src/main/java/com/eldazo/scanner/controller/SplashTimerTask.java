package com.eldazo.scanner.controller;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

  final MainActivity activity;

  SplashTimerTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Runs on the Timer thread after splashDelay and opens the next screen on the UI thread.
    // finish() keeps the splash out of the back stack.
    activity.runOnUiThread(new Runnable() {
      public void run() {
        Intent intent = new Intent(activity.context, PermissionInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
      }
    });
  }
}
