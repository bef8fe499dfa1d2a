/*
 * Click handler that dismisses the activity's confirmDialog, which must already exist or a
 * NullPointerException is thrown.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
  final ScanResultHistoryActivity activity;

  DismissDialogClickListener(ScanResultHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.confirmDialog.dismiss();
  }
}
