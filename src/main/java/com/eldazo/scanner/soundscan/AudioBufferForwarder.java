/*
 * Audio helper that passes each captured buffer to the owning service's current capture reader.
 * The reader field is read once per buffer, so buffers that arrive while it is null are dropped.
 * Reader exceptions are logged, and capture continues.
 */
package com.eldazo.scanner.soundscan;

import android.util.Log;

import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.audio.AudioCaptureReader;

import java.nio.ByteBuffer;

class AudioBufferForwarder extends AudioHelper {

    final SoundScanService service;

    AudioBufferForwarder(SoundScanService service) {
        super();
        this.service = service;
    }

    @Override
    public void onAudioBuffer(ByteBuffer buffer) {
        AudioCaptureReader reader = service.captureReader;
        if (reader != null) {
            try {
                reader.processAudioSamples(buffer);
            } catch (ReaderException e) {
                Log.e("RecordScanService", e.toString());
            }
        }
    }
}
