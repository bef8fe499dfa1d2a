/*
 * Negative-button handler for the close-order dialog; it holds the scan activity but its click
 * does nothing, so cancelling leaves scanning as it was.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class CloseOrderCancelListener implements DialogInterface.OnClickListener {
    final ScanActivity activity;

    CloseOrderCancelListener(ScanActivity activity) {
        this.activity = activity;   }

    /**
     * Nothing to do here, because the dialog closes itself when the button is pressed.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
