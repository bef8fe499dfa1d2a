package com.eldazo.scanner.controller;

import android.content.DialogInterface;

/**
 * Positive-button handler for the close-order dialog: the dialog and button index are ignored, and
 * each click calls the scan activity's resetScanState.
 */
class CloseOrderConfirmListener implements DialogInterface.OnClickListener {
    final ScanActivity activity;

    CloseOrderConfirmListener(ScanActivity activity) {
        this.activity = activity;   }

    public void onClick(DialogInterface dialog, int which) {
        // Confirming the close-order dialog restarts scanning rather than leaving the scanner stopped.
        activity.resetScanState();
    }
}
