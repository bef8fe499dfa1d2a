/*
 * Dismisses the dialog and does nothing when it is null. showMessage uses it for its confirm
 * button.
 */
package com.eldazo.scanner.common.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
