package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class ScanDialogErrorListener implements DialogInterface.OnClickListener {
    final ScanActivity activity;

    ScanDialogErrorListener(ScanActivity activity) {
        this.activity = activity;   }

    public void onClick(DialogInterface dialog, int which) {
        // Dismissing the error dialog restarts scanning rather than leaving the scanner stopped.
        activity.resetScanState();
    }
}
