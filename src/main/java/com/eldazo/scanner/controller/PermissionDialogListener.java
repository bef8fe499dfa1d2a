/*
 * Dialog button handler that passes the permission array given at construction to
 * PermissionActivity.requestPermissions, whichever button index was pressed.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

/**
 * OK on the permission rationale dialog: requests the permission it explained.
 */
class PermissionDialogListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;
    /**
     * Held by reference and handed on as it is, so the permissions requested are the ones the
     * dialog was built for.
     */
    final String[] permissions;

    PermissionDialogListener(PermissionActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestPermissions(permissions);
    }
}
