package com.talbemex.dms.readers.audio;

import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.internal.readers.audioreader.AudioNative;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.nio.ByteBuffer;

/**
 * This class extends BaseCaptureReader to read audio sample buffers. This
 * class extends the base class with several methods specific to processing
 * sample buffers.
 */

public abstract class AudioCaptureReader extends BaseCaptureReader {

    private static final String TAG = "AudioCaptureReader";

    private int mSampleRate = 0;

    private int mChannels = 0;

    private AudioNative mDetector = null;

    /**
     * Constructor for the AudioCaptureReader, which takes input
     * symbologies, sample rate, and number of channels
     *
     * @param desiredSymbologies input symbologies
     * @param readerOptions      reader options for the reader
     * @param sampleRate         Sample rate of the incoming audio buffer
     * @param numChannels        Number of channels for the incoming audio buffer
     * @throws ReaderException when the symbologies or audio format are not supported or the audio module can't be loaded
     */
    public AudioCaptureReader(int desiredSymbologies, ReaderOptions readerOptions, int sampleRate, int numChannels) throws ReaderException {

        super(desiredSymbologies, readerOptions);

        // At least one audio symbology must be requested.
        if (!validateSymbologies(desiredSymbologies, BaseReader.ReaderType.AudioReader)) {
            throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
        }

        // The request is rejected if the symbologies also validate for the image reader.
        if (validateSymbologies(desiredSymbologies, BaseReader.ReaderType.ImageReader)) {
            throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
        }

        // only accept 16khz mono audio
        if (sampleRate != 16000 ||
                numChannels != 1) {
            throw new ReaderException(R.string.error_dms_reader_audio_unsupported_audio_config);
        }

        // The fields are set only after every check has passed.
        mSampleRate = sampleRate;
        mChannels = numChannels;

        try {

            // The detector is built with this reader. Native load failures and SecurityException
            // become a missing-module ReaderException; other errors propagate.
            mDetector = new AudioNative(this);
            mDetector.start();

        } catch (UnsatisfiedLinkError | SecurityException loadEx) {
            Log.e(TAG, "Unable to load audio watermark module", loadEx);
            throw new ReaderException(R.string.error_dms_reader_missing_module_audio);
        }
    }

    @Override
    public void clearCache() {
        super.clearCache();

        // Under the lock, so release() cannot stop and clear the detector in between.
        mActionLock.lock();
        try {
            if (mDetector != null) {
                mDetector.clearCache();
            }
        } finally {
            mActionLock.unlock();
        }
    }

    public int getNumChannels() {
        return mChannels;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Pass a raw buffer of incoming bytes to the detector for processing.
     *
     * @param buffer incoming byte buffer
     * @throws ReaderException when the data can't be processed
     */
    public void processAudioSamples(ByteBuffer buffer) throws ReaderException {
        // Holding the lock keeps release() from stopping and clearing the detector mid-buffer.
        // Once released, calls do nothing.
        mActionLock.lock();
        try {
            if (mDetector != null) {
                // The buffer must be array-backed, because array() throws otherwise. Its position
                // is passed as the byte count, read from the start of the backing array.
                mDetector.incomingAudioBuffer(buffer.array(), buffer.position());
            }
        } finally {
            mActionLock.unlock();
        }
    }

    /**
     * Pass a raw array of incoming bytes to the detector for processing.
     *
     * @param buffer       incoming byte buffer
     * @param sampleCount  Number of 16-bit samples in the buffer
     * @throws ReaderException when the data can't be processed
     */
    public void processAudioSamples(byte[] buffer, int sampleCount) throws ReaderException {
        mActionLock.lock();
        try {
            if (mDetector != null) {
                // The second argument is a byte count: 1600 mono 16-bit samples, or 100 ms at 16
                // kHz, are passed as 3200 bytes.
                mDetector.incomingAudioBuffer(buffer, sampleCount * 2);
            }
        } finally {
            mActionLock.unlock();
        }
    }

    @Override
    public void release() {

        mActionLock.lock();

        try {
            if (mDetector != null) {
                // The detector is stopped before the reference is dropped, and the base release
                // runs under the same lock.
                mDetector.stop();
            }
            mDetector = null;
            super.release();
        } finally {
            mActionLock.unlock();
        }
    }

    @Override
    public void setPerformanceStrategy(BaseReader.PerformanceStrategy performanceStrategy) {
        super.setPerformanceStrategy(performanceStrategy);
    }
}
