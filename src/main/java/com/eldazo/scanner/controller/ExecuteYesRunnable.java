package com.eldazo.scanner.controller;

import com.eldazo.scanner.common.util.ScanLogSender;

class ExecuteYesRunnable implements Runnable {
    final ScanBaseActivity session;
    final String dotId;
    final String qrSn;

    ExecuteYesRunnable(ScanBaseActivity session, String dotId, String qrSn) {
        this.session = session;
        this.dotId = dotId;
        this.qrSn = qrSn;
    }

    @Override
    public void run() {
        // This differs from ExecuteNoRunnable only in sending "Y". A new sender is built on every
        // run.
        ScanLogSender sender = new ScanLogSender(session.activity, session.context, dotId, "Y", qrSn);
        // the read's frame (for a WARN answer's photo) and the device's position go with the log
        sender.frame = session.frameStorage.get(dotId);
        sender.standPosition = session.scanPosition;
        sender.execute();
    }
}
