/*
 * Picks capture settings for a 16-bit PCM recorder. validateSettings walks the requested sample
 * rates in order and keeps the first one for which AudioRecord reports a usable minimum buffer
 * size. From that rate it derives the channel mask, buffer size and notification size. The sample
 * rate, channel and minimum-buffer getters return zero until validateSettings succeeds, so it must
 * run before they are read. A rate set with preferredSampleRate is overwritten by a later
 * successful validation.
 */
package com.talbemex.dms.helpers.audiohelper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

class AudioConfiguration {

    private static final String TAG = "AudioConfiguration";
    /**
     * Tried in this order when the caller gives no rates, so 16000 is tried first.
     */
    private final int[] mDefaultSampleRates = new int[] {
            16000,
            8000,
            11025,
            22050,
            44100,
            48000
    };
    private final int mRequestedChannels;
    private final int mRequestedBufferLength;
    /**
     * The fraction of the buffer delivered per read, e.g. 32000 bytes times 0.125 gives 4000.
     */
    private final float mPeriodicNotificationSeconds = 0.125f;
    private int[] mRequestedSampleRates;
    private int mSampleRate = 0;
    private int mMinBufferSize = 0;
    private int mBufferSize;
    private int mChannels = 0;
    private int mPeriodicNotificationSize;

    public AudioConfiguration(int channels, int bufferLength) {
        this.mRequestedChannels = channels;
        this.mRequestedSampleRates = mDefaultSampleRates;
        this.mRequestedBufferLength = bufferLength;
    }

    public AudioConfiguration(int[] sampleRates, int channels, int bufferLength) {
        this.mRequestedSampleRates = sampleRates;
        this.mRequestedChannels = channels;
        this.mRequestedBufferLength = bufferLength;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getMinBufferSize() {
        return mMinBufferSize;
    }

    public float getPeriodicNotificationSecs() {
        return mPeriodicNotificationSeconds;
    }

    public int getPeriodicNotificationSize() {
        return mPeriodicNotificationSize;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void preferredSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }

    public void setSampleRates(int[] sampleRate) {
        this.mRequestedSampleRates = sampleRate;
    }

    public boolean validateSettings() {
        // Any channel count other than 1 is mapped to a left-plus-right stereo mask.
        int detectedChannels = AudioFormat.CHANNEL_IN_LEFT | AudioFormat.CHANNEL_IN_RIGHT;

        if (mRequestedChannels == 1) {
            detectedChannels = AudioFormat.CHANNEL_IN_MONO;
        }

        // Use the first requested sample rate the device supports
        for (int sr : mRequestedSampleRates) {
            int minBufferSize = AudioRecord.getMinBufferSize(sr, detectedChannels,
                    AudioFormat.ENCODING_PCM_16BIT);

            // ERROR ends the whole search, while ERROR_BAD_VALUE only skips this rate and tries
            // the next one.
            if (minBufferSize == AudioRecord.ERROR) {
                Log.e(TAG, "Call to getMinBufferSize failed");
                return false;
            }

            if (minBufferSize != AudioRecord.ERROR_BAD_VALUE) {
                mMinBufferSize = minBufferSize;
                mSampleRate = sr;
                mChannels = detectedChannels;

                // The wanted size is sample rate times two bytes times mRequestedBufferLength,
                // with no factor for the channel count. For example, 16000 Hz and length 1 give
                // 32000 bytes unless the device minimum is larger.
                if (mMinBufferSize < (mSampleRate * 2 * mRequestedBufferLength)) {
                    mBufferSize = mSampleRate * 2 * mRequestedBufferLength;
                } else {
                    mBufferSize = mMinBufferSize;
                }

                // mRequestedBufferLength is an int, so the first branch is taken only when it is
                // zero or less, and the size then equals it. Otherwise 32000 bytes give
                // (int)(32000 * 0.125) = 4000.
                mPeriodicNotificationSize = mPeriodicNotificationSeconds > mRequestedBufferLength ?
                        mRequestedBufferLength :
                        (int) (mBufferSize * mPeriodicNotificationSeconds);

                Log.v(TAG, "notification size is: " + mPeriodicNotificationSize);
                return true;
            }
        }

        // Reached when every rate gave ERROR_BAD_VALUE or the array was empty; the fields keep
        // their earlier values.
        return false;
    }
}
