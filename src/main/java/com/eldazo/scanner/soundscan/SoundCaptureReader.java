/*
 * Capture reader that reports decoded audio reads back to the owning SoundScanService. On a read,
 * it logs the first result's payload and symbology, asks the service to stop itself, and then
 * hands the results to the service's handleReadResult. Reader errors are only logged; the reader
 * keeps running.
 */
package com.eldazo.scanner.soundscan;

import android.content.Intent;
import android.util.Log;

import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.audio.AudioCaptureReader;

import java.util.List;

class SoundCaptureReader extends AudioCaptureReader {

    final SoundScanService service;

    SoundCaptureReader(SoundScanService service, int symbologyMask, ReaderOptions options, int sampleRate, int numChannels) throws ReaderException {
        super(symbologyMask, options, sampleRate, numChannels);
        this.service = service;
    }

    @Override
    public void onError(BaseReader.ReaderError readerError) {
        Log.e("RecordScanService", "sound scan " + "Error: " + readerError);
    }

    @Override
    public void onRead(List<ReadResult> results) {
        Log.e("RecordScanService", ">>>>>>>>>>>>>>>>>>>>## scanId: " + results.get(0).getDecodedPayload().getPayloadString() + "/ " + results.get(0).getSymbology().getName());

        Intent intent = new Intent(mContext, SoundScanService.class);

        service.stopService(intent);

        service.handleReadResult(results, false);
    }
}
