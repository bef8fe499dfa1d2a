package com.eldazo.scanner.controller;

import com.eldazo.scanner.common.util.ScanLogSender;

class ExecuteNoRunnable implements Runnable {
    final ScanBaseActivity session;
    final String key;
    final String value;

    ExecuteNoRunnable(ScanBaseActivity session, String key, String value) {
        this.session = session;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        // This differs from ExecuteYesRunnable only in sending "N". A new sender is built on every
        // run.
        ScanLogSender sender = new ScanLogSender(session.activity, session.context, key, "N", value);
        // the read's frame (for a WARN answer's photo) and the device's position go with the log
        sender.frame = session.frameStorage.get(key);
        sender.standPosition = session.scanPosition;
        sender.execute();
    }
}
