/*
 * Dialog button handler that cancels whichever dialog delivered the click, whatever button index
 * it reports.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
  final ScanResultHistoryActivity activity;

  DialogCancelClickListener(ScanResultHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    dialog.cancel();
  }
}
