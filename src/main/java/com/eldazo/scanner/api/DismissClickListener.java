/*
 * Closes the dialog it is attached to; it serves as the cancel button of the content-update
 * prompt.
 */
package com.eldazo.scanner.api;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final WebAppBridge bridge;
    DismissClickListener(WebAppBridge bridge) { this.bridge = bridge; }
    @Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
