package com.talbemex.dms.internal.readers.audioreader;

import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the watermark SDK's native audio detector (its native library is not available).
 * Scheme: a payload is sent as DTMF keys: '*', its digits (0-9, A-D), then '#'. The 16 kHz mono
 * 16-bit PCM is cut into 20 ms blocks; a Goertzel filter measures the eight DTMF tones in each. A
 * block louder than -50 dBFS holds a key when its strongest low and strongest high tone each carry
 * at least a third of its energy; a key counts when two blocks in a row hold it, and again only
 * after a block that does not. The digits between '*' and '#' are the payload; silence gives nothing.
 */
public class AudioNative {

    private static final int SAMPLE_RATE = 16000;
    private static final int BLOCK = 320;
    private static final double[] LOW_TONES = {697, 770, 852, 941};
    private static final double[] HIGH_TONES = {1209, 1336, 1477, 1633};
    private static final String[] KEYS = {"123A", "456B", "789C", "*0#D"};

    private final BaseCaptureReader mReader;
    private final short[] mBlock = new short[BLOCK];
    private int mFill = 0;
    private char mKey = 0;
    private int mHeld = 0;
    private StringBuilder mDigits = null;

    /**
     * Results of incomingAudioBuffer go to the reader.
     */
    public AudioNative(BaseCaptureReader reader) {
        mReader = reader;
    }

    /**
     * Results are only returned by incomingAudioBufferSync.
     */
    public AudioNative(boolean sync) {
        mReader = null;
    }

    /**
     * Nothing runs in the background, so there is nothing to start.
     */
    public void start() {
    }

    public void stop() {
        clearCache();
    }

    /**
     * Forgets the samples and keys of a payload not yet complete.
     */
    public synchronized void clearCache() {
        mFill = 0;
        mKey = 0;
        mHeld = 0;
        mDigits = null;
    }

    /**
     * The scheme has one speed, so no strategy changes it.
     */
    public void setPerformanceStrategy(BaseReader.PerformanceStrategy performanceStrategy) {
    }

    public void incomingAudioBuffer(byte[] data, int byteCount) {
        List<ReadResult> results = incomingAudioBufferSync(data, byteCount);
        if (!results.isEmpty()) {
            mReader.deliverResults(results);
        }
    }

    public synchronized List<ReadResult> incomingAudioBufferSync(byte[] data, int byteCount) {
        List<ReadResult> results = new ArrayList<>();
        for (int i = 0; i + 1 < byteCount; i += 2) {
            mBlock[mFill++] = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            if (mFill == BLOCK) {
                mFill = 0;
                String payload = takeKey(keyOf(mBlock));
                if (payload != null) {
                    results.add(new ReadResult(new Payload(payload, BaseReader.AudioSymbology.Audio_Talbemex),
                            new DataDictionary(), true));
                }
            }
        }
        return results;
    }

    /**
     * Returns the payload a completed '#' ends, else null.
     */
    private String takeKey(char key) {
        mHeld = key == mKey ? mHeld + 1 : 1;
        mKey = key;
        if (key == 0 || mHeld != 2) {
            return null;
        }
        if (key == '*') {
            mDigits = new StringBuilder();
        } else if (key == '#') {
            String payload = mDigits != null && mDigits.length() > 0 ? mDigits.toString() : null;
            mDigits = null;
            return payload;
        } else if (mDigits != null) {
            mDigits.append(key);
        }
        return null;
    }

    private static char keyOf(short[] block) {
        double energy = 0;
        for (short sample : block) {
            energy += (double) sample * sample;
        }
        // -50 dBFS: an RMS of about 100
        if (energy < BLOCK * 100.0 * 100.0) {
            return 0;
        }
        int row = strongest(block, LOW_TONES, energy);
        int column = strongest(block, HIGH_TONES, energy);
        return row < 0 || column < 0 ? 0 : KEYS[row].charAt(column);
    }

    /**
     * Index of the strongest tone when it carries at least a third of the block's energy, else -1.
     */
    private static int strongest(short[] block, double[] tones, double energy) {
        int best = -1;
        double bestShare = 1.0 / 3;
        for (int i = 0; i < tones.length; i++) {
            double coefficient = 2 * Math.cos(2 * Math.PI * tones[i] / SAMPLE_RATE);
            double s1 = 0, s2 = 0;
            for (short sample : block) {
                double s0 = sample + coefficient * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            // The tone's share of the block's energy: 2 |X|^2 / (N * energy)
            double share = 2 * (s1 * s1 + s2 * s2 - coefficient * s1 * s2) / (BLOCK * energy);
            if (share >= bestShare) {
                best = i;
                bestShare = share;
            }
        }
        return best;
    }
}
