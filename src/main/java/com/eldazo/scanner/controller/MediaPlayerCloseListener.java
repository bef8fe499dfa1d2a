/*
 * Dialog button handler for the media player screen that closes the dialog and then runs back
 * handling on the player's host activity.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class MediaPlayerCloseListener implements DialogInterface.OnClickListener {
    final MediaPlayerActivity activity;
    MediaPlayerCloseListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both steps are skipped when no dialog is given, so the host activity stays put.
        if (dialog != null) {
            dialog.dismiss();
            activity.hostActivity.onBackPressed();
        }
    }
}
