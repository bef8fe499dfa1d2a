package com.eldazo.scanner.controller;

import com.eldazo.scanner.common.util.ScanLogSender;

class ExecuteYesRunnable implements Runnable {
    final ScanBaseActivity session;
    final String key;
    final String value;

    ExecuteYesRunnable(ScanBaseActivity session, String key, String value) {
        this.session = session;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        // This differs from ExecuteNoRunnable only in sending "Y". A new sender is built on every
        // run.
        new ScanLogSender(session.activity, session.context, key, "Y", value).execute();
    }
}
