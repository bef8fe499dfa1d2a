/*
 * Passes a click on the layout around the select-all check box to toggleAllChecked of the history
 * screen, and keeps no state of its own.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class AllCheckBoxLayoutClickListener implements View.OnClickListener {
  final ScanResultHistoryActivity activity;

  AllCheckBoxLayoutClickListener(ScanResultHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Same action as AllCheckBoxClickListener: both only call toggleAllChecked.
    activity.toggleAllChecked();
  }
}
