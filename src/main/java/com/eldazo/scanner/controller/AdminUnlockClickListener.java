/*
 * Counts taps on the admin icon in a counter kept on the More menu activity. The first tap of a
 * series starts a two-second reset timer, and the fifth tap opens the passcode screen.
 */
package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

import java.util.Timer;

/**
 * Hidden admin unlock on the More menu: five taps on the admin icon within two seconds open the
 * passcode screen. The first tap of a series schedules CounterResetTask to clear the count.
 */
class AdminUnlockClickListener implements View.OnClickListener {
    final MscoMenuMoreActivity activity;

    AdminUnlockClickListener(MscoMenuMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adminTapCount == 0) {
            // A new Timer is made for each series, so each series gets its own two-second window
            // measured from its first tap.
            new Timer().schedule(new CounterResetTask(this), 2000);
        }
        activity.adminTapCount++;
        if (activity.adminTapCount >= 5) {
            // Reset before launching, so any further taps start a new series instead of opening
            // the screen again.
            activity.adminTapCount = 0;
            activity.startActivity(new Intent(activity.context, MscoPassCodeActivity.class));
        }
    }
}
