/*
 * Negative-button handler for CommonUtil.showConfirmDialog: it tells the callback to stop, then
 * cancels the dialog.
 */
package com.eldazo.scanner.common.util;

import android.content.DialogInterface;

import com.eldazo.scanner.api.service.ScanStatusCallback;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ScanStatusCallback callback;

    CancelClickListener(ScanStatusCallback scanStatusCallback) {
        callback = scanStatusCallback;
    }

    public void onClick(DialogInterface dialog, int which) {
        callback.onStop();
        dialog.cancel();
    }
}
