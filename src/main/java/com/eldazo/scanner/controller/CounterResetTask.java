/*
 * Timer task that, when run, sets the admin tap count on the listener's activity back to zero.
 */
package com.eldazo.scanner.controller;

import java.util.TimerTask;

class CounterResetTask extends TimerTask {
    final AdminUnlockClickListener holder;

    CounterResetTask(AdminUnlockClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.adminTapCount = 0;
    }
}
