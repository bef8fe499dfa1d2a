/*
 * Audio reader subclass that sends decoded audio results to the scan activity. It passes false as
 * onScanResults' second argument, where the video handler passes true. Reader errors are ignored.
 */
package com.eldazo.scanner.controller;

import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.audio.AudioCaptureReader;

import java.util.List;

class AudioResultHandler extends AudioCaptureReader {
    final ScanBaseActivity scanActivity;
    AudioResultHandler(ScanBaseActivity scanActivity, int desiredSymbologies, ReaderOptions options, int sampleRate, int numChannels) throws ReaderException {
        // The superclass constructor can throw ReaderException, in which case no handler is
        // created and the caller has to deal with the failure.
        super(desiredSymbologies, options, sampleRate, numChannels);
        this.scanActivity = scanActivity;
    }

    @Override
    public void onRead(List<ReadResult> results) {
        scanActivity.onScanResults(results, false);
    }

    @Override
    public void onError(BaseReader.ReaderError readerError) {
    }
}
