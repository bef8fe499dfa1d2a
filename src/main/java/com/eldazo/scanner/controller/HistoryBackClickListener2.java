package com.eldazo.scanner.controller;

import android.view.View;

class HistoryBackClickListener2 implements View.OnClickListener {

  final ScanResultHistoryActivity activity;

  HistoryBackClickListener2(ScanResultHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Same action as HistoryRefreshClickListener: both only call toggleAllChecked.
    activity.toggleAllChecked();
  }
}
