/*
 * Handles the history screen's delete button: the first press only enters delete mode, and a press
 * while deleteMode is set opens a ConfirmDialog wired to the activity's cancel and confirm
 * listeners.
 */
package com.eldazo.scanner.controller;

import android.view.View;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.widget.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener {
  final ScanResultHistoryActivity activity;

  DeleteClickListener(ScanResultHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (!activity.deleteMode) {
      activity.enterDeleteMode();
    }
    else {
      String message = activity.getResources().getString(R.string.sc_list_msg_delete);
      // With allChecked set, the delete-all message replaces the default delete message.
      if (activity.allChecked) {
        message = activity.getResources().getString(R.string.sc_list_msg_delete_all);
      }
      activity.confirmDialog = new ConfirmDialog(activity.context, message,
          activity.cancelListener, activity.confirmListener);
      activity.confirmDialog.show();
    }
  }
}
