/*
 * Carries one read's values from ScanBaseActivity.startReadThread to ScanHistoryTask on a new
 * thread. Every field is final and set once in the constructor, so the worker thread sees the
 * values fully built.
 */
package com.eldazo.scanner.controller;

import com.talbemex.dms.payload.Payload;

/**
 * One read to be saved as a DOT_SCAN_HISTORY row by ScanHistoryTask.
 */
class ScanHistoryData {
    /**
     * The activity that started the read, passed along with the values.
     */
    final ScanBaseActivity session;
    final Payload payload;
    final int dotSeq;
    final String title;
    final String description;
    final String serviceTarget;
    /**
     * startReadThread always passes "Y".
     */
    final String readYn;
    final String contentType;
    final String actionType;
    final String fileConnectUri;
    final String displayOrientation;
    final String odroidSignalYn;
    final String fileName;

    ScanHistoryData(ScanBaseActivity session, Payload payload, int dotSeq, String title, String description, String serviceTarget,
                    String readYn, String contentType, String actionType, String fileConnectUri, String displayOrientation,
                    String odroidSignalYn, String fileName) {
        this.session = session;
        this.payload = payload;
        this.dotSeq = dotSeq;
        this.title = title;
        this.description = description;
        this.serviceTarget = serviceTarget;
        this.readYn = readYn;
        this.contentType = contentType;
        this.actionType = actionType;
        this.fileConnectUri = fileConnectUri;
        this.displayOrientation = displayOrientation;
        this.odroidSignalYn = odroidSignalYn;
        this.fileName = fileName;
    }
}
