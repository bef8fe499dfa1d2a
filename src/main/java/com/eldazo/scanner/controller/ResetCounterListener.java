/*
 * Dialog button handler that sets the target activity's retryCount back to zero, whichever button
 * was pressed.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class ResetCounterListener implements DialogInterface.OnClickListener{
    final BaseActivity target;

    ResetCounterListener(BaseActivity target) {
        this.target = target;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        target.retryCount = 0;
    }
}
