/*
 * Positive-button handler for CommonUtil.showConfirmDialog: it tells the callback to start, then
 * dismisses the dialog.
 */
package com.eldazo.scanner.common.util;

import android.content.DialogInterface;

import com.eldazo.scanner.api.service.ScanStatusCallback;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ScanStatusCallback callback;

    ConfirmClickListener(ScanStatusCallback scanStatusCallback) {
        callback = scanStatusCallback;
    }

    public void onClick(DialogInterface dialog, int which) {
        callback.onStart();
        dialog.dismiss();
    }
}
