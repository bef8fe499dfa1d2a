/*
 * Receives captured audio buffers from the audio helper and hands each one to the scan activity's
 * audio reader.
 */
package com.eldazo.scanner.controller;

import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.audio.AudioCaptureReader;

import java.nio.ByteBuffer;

class AudioBufferForwarder extends AudioHelper {
    final ScanBaseActivity scanActivity;
    AudioBufferForwarder(ScanBaseActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public void onAudioBuffer(ByteBuffer buffer) {
        // The reader is fetched from the activity for each buffer, so buffers that arrive while it
        // is null are dropped.
        AudioCaptureReader audioReader = scanActivity.audioReader;
        if( audioReader != null ) {
            try {
                audioReader.processAudioSamples(buffer);
            } catch (ReaderException e) {
                e.printStackTrace();
            }
        }
    }
}
