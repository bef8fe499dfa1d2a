/*
 * Feeds audio-based reads to an activity. The reader is built with the given symbology mask,
 * options, sample rate and channel count. Each list of results it reports through onRead goes
 * straight to the owner's onScanResults, with false as the second argument.
 */
package com.eldazo.scanner.controller;

import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.audio.AudioCaptureReader;

import java.util.List;

class AudioCaptureListener extends AudioCaptureReader {
    final BaseActivity owner;

    AudioCaptureListener(
            BaseActivity owner,
            int symbologyMask, ReaderOptions options, int sampleRate, int numChannels)
            throws ReaderException {
        super(symbologyMask, options, sampleRate, numChannels);
        this.owner = owner;
    }

    @Override
    public void onRead(List<ReadResult> list) {
        owner.onScanResults(list, false);
    }

    @Override
    public void onError(BaseReader.ReaderError error) {
    }
}
