package com.eldazo.scanner.controller;

import android.view.View;

import com.eldazo.scanner.api.ScannerApi;

import java.util.HashMap;

class DeleteConfirmClickListener implements View.OnClickListener {
  final ScanResultHistoryActivity activity;

  DeleteConfirmClickListener(ScanResultHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Dismisses the dialog first, then deletes the DOT_SCAN_HISTORY row of each item with locked set,
    // matched by its key.
    activity.confirmDialog.dismiss();
    for (int i = 0; i < activity.historyItems.size(); i++) {
      if (activity.historyItems.get(i).locked) {
        ScannerApi api = new ScannerApi(activity, activity.context);
        HashMap<String, String> condition = new HashMap<>();
        condition.put("hSeq", activity.historyItems.get(i).historySeq);
        api.deleteRow("DOT_SCAN_HISTORY", condition);
      }
    }

    // Leaving delete mode and reloading after the deletes makes the list show what remains stored.
    activity.exitDeleteMode();
    activity.loadHistory();
  }
}
