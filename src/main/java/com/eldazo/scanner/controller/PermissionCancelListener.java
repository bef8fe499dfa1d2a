/*
 * Listens for cancellation of a dialog shown for a PermissionActivity; its onCancel body is empty,
 * so cancelling leads to no further action.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class PermissionCancelListener implements DialogInterface.OnCancelListener {
    final PermissionActivity activity;

    PermissionCancelListener(PermissionActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialogInterface) {
    }
}
