/*
 * Passes each audio buffer from the AudioHelper base class to the owning activity's audioReader
 * and keeps no state of its own.
 */
package com.eldazo.scanner.controller;

import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.readers.ReaderException;

import java.nio.ByteBuffer;

class BaseAudioBufferForwarder extends AudioHelper {
    /**
     * The owner's audioReader is read again for every buffer, so a reader set or replaced after
     * construction is picked up.
     */
    final BaseActivity owner;

    BaseAudioBufferForwarder(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioBuffer(ByteBuffer audioBuffer) {
        // Buffers that arrive while audioReader is null are dropped. A reader failure is only
        // printed, so later buffers are still forwarded.
        if (owner.audioReader != null) {
            try {
                owner.audioReader.processAudioSamples(audioBuffer);
            } catch (ReaderException e) {
                e.printStackTrace();
            }
        }
    }
}
