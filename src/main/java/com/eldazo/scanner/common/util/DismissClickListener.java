package com.eldazo.scanner.common.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismisses only when a dialog is actually passed in.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
