package com.eldazo.scanner.controller;

import android.view.View;

import com.eldazo.scanner.holder.ActivityHolder;

class ScanStopClickListener implements View.OnClickListener {
  final ScanActivity activity;

  ScanStopClickListener(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Acts on the activity from ActivityHolder, not on the activity field.
    ActivityHolder.getActivity().onAutoZoomToggle();
  }
}
