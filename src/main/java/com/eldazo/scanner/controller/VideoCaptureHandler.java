/*
 * Video frame reader subclass that sends decoded image results to the scan activity. It passes
 * true as onScanResults' second argument, where the audio handler passes false. Reader errors are
 * ignored.
 */
package com.eldazo.scanner.controller;

import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.talbemex.dms.readers.image.VideoCaptureReader;

import java.util.List;

class VideoCaptureHandler extends VideoCaptureReader {
    final ScanBaseActivity scanActivity;
    VideoCaptureHandler(ScanBaseActivity scanActivity, int desiredSymbologies, ReaderOptions options, CaptureFormat format) throws ReaderException {
        // The superclass constructor can throw ReaderException, in which case no handler is
        // created and the caller has to deal with the failure.
        super(desiredSymbologies, options, format);
        this.scanActivity = scanActivity;
    }

    @Override
    public void onRead(List<ReadResult> results) {
        scanActivity.onScanResults(results, true);
    }

    @Override
    public void onError(BaseReader.ReaderError readerError) {
    }
}
