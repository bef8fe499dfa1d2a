package com.eldazo.scanner.controller;

import android.util.Log;

class ZoomProgressUpdater implements Runnable {
  final ScanActivity activity;

  ZoomProgressUpdater(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Nothing is updated when the camera reports a max zoom of 0.
    if (activity.cameraApi.getMaxZoom() > 0) {
      int zoomLevel = activity.cameraApi.getZoom();
      Log.e("ScanActivity", "zoom level : " + zoomLevel);
      int currentStep;
      // zoomingIn turns off at or above a third of max zoom and back on at zero, and keeps its
      // value in between. Example with max 30: zoom 12 gives progress 11, zoom 0 gives 2.
      if (zoomLevel >= activity.cameraApi.getMaxZoom() / 3) {
        activity.zoomingIn = false;
        currentStep = zoomLevel;
      }
      else if (zoomLevel == 0) {
        activity.zoomingIn = true;
        currentStep = 1;
      }
      else {
        currentStep = zoomLevel;
      }

      if (activity.zoomingIn) {
        currentStep += 1;
      }
      else {
        currentStep -= 1;
      }

      activity.zoomSeekBar.setProgress(currentStep);
      activity.setAutoZoomVisible(activity.autoZoomOn);
    }
  }
}
