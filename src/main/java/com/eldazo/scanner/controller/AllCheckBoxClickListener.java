/*
 * Passes a click on the view it is attached to to toggleAllChecked of the history screen, and
 * keeps no state of its own.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class AllCheckBoxClickListener implements View.OnClickListener {

  /**
   * Held only so the click can reach the screen that owns the list.
   */
  final ScanResultHistoryActivity activity;

  AllCheckBoxClickListener(ScanResultHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Same action as AllCheckBoxLayoutClickListener: both only call toggleAllChecked.
    activity.toggleAllChecked();
  }
}
