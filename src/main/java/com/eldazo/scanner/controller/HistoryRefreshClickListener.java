package com.eldazo.scanner.controller;

import android.view.View;

class HistoryRefreshClickListener implements View.OnClickListener {
  final ScanResultHistoryActivity activity;

  HistoryRefreshClickListener(ScanResultHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Same action as HistoryBackClickListener2: both only call toggleAllChecked.
    activity.toggleAllChecked();
  }
}
