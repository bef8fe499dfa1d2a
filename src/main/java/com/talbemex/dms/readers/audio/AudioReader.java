package com.talbemex.dms.readers.audio;

import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.utils.Metrics;
import com.talbemex.dms.internal.readers.audioreader.AudioNative;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Synchronous audio reader: decoded results are returned to the caller of processAudioSamples
 * instead of being delivered later.
 */
public class AudioReader extends BaseReader {

    private static final String TAG = "AudioReader";
    private int mChannels = 0;
    private AudioNative mDetector = null;
    private int mSampleRate = 0;

    /**
     * Constructor for the AudioReader, which takes input
     * symbologies, sample rate, and number of channels
     *
     * @param desiredSymbologies input symbologies
     * @param readerOptions      reader options for the reader
     * @param sampleRate         Sample rate of the incoming audio buffer
     * @param numChannels        Number of channels for the incoming audio buffer
     * @throws ReaderException when the symbologies or audio format are not supported or the audio module can't be loaded
     */
    public AudioReader(int desiredSymbologies, ReaderOptions readerOptions, int sampleRate, int numChannels) throws ReaderException {

        super(desiredSymbologies, readerOptions);

        if (!validateSymbologies(desiredSymbologies, ReaderType.AudioReader)) {
            throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
        }

        if (validateSymbologies(desiredSymbologies, ReaderType.ImageReader)) {
            throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
        }

        // only accept 16khz mono audio
        if (sampleRate != 16000 ||
                numChannels != 1) {
            throw new ReaderException(R.string.error_dms_reader_audio_unsupported_audio_config);
        }

        mSampleRate = sampleRate;
        mChannels = numChannels;

        try {

            // Built with a flag rather than a reader instance; results come back from
            // incomingAudioBufferSync.
            mDetector = new AudioNative(true);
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
     * Process a raw byte buffer synchronously and report a read metric for each result
     *
     * @param buffer incoming byte buffer
     * @return decoded results as a list of read results.  Returns null if the reader has been released
     * @throws Exception when the data can't be processed
     */
    public List<ReadResult> processAudioSamples(ByteBuffer buffer) throws Exception {
        // Stays null once the reader has been released, because the detector is then null.
        List<ReadResult> results = null;
        mActionLock.lock();
        try {
            if (mDetector != null) {
                // The buffer must be array-backed, filled from the start of its array up to
                // position, which is passed as the byte count.
                results = mDetector.incomingAudioBufferSync(buffer.array(), buffer.position());
                if (results != null) {
                    for (ReadResult result : results) {
                        // Only this overload reports a read metric, once for each decoded result;
                        // the byte[] overload reports none.
                        Metrics.getInstance().reportReadMetric(result.getDecodedPayload());
                    }
                }
            }
        } finally {
            mActionLock.unlock();
        }
        return results;
    }

    /**
     * Process a raw array of incoming bytes synchronously
     *
     * @param buffer       incoming byte buffer
     * @param sampleCount  Number of 16-bit samples in the buffer
     * @return decoded results as a list of read results.  Returns null if the reader has been released
     */
    public List<ReadResult> processAudioSamples(byte[] buffer, int sampleCount) throws ReaderException {
        List<ReadResult> results = null;
        mActionLock.lock();
        try {
            if (mDetector != null) {
                // The second argument is a byte count, so 1600 16-bit samples are passed as 3200
                // bytes.
                results = mDetector.incomingAudioBufferSync(buffer, sampleCount * 2);
            }
        } finally {
            mActionLock.unlock();
        }
        return results;
    }

    @Override
    public void release() {

        mActionLock.lock();

        try {
            if (mDetector != null) {
                mDetector.stop();
            }
            // After release, both processAudioSamples overloads return null.
            mDetector = null;
            super.release();
        } finally {
            mActionLock.unlock();
        }
    }

    @Override
    public void setPerformanceStrategy(PerformanceStrategy performanceStrategy) {
        super.setPerformanceStrategy(performanceStrategy);
        // The strategy also reaches the detector, but only while the reader has not been released.
        if (mDetector != null) {
            mDetector.setPerformanceStrategy(performanceStrategy);
        }
    }
}
