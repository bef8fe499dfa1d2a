/*
 * Dialog button handler for a network error prompt that logs the click and resets the activity's
 * scan state.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;
import android.util.Log;

class NetworkRetryAltListener implements DialogInterface.OnClickListener {
    final BaseActivity scanActivity;
    NetworkRetryAltListener(BaseActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.e("ScanBaseActivity", "인터넷안됨2_1");
        scanActivity.resetScanState();
    }
}
