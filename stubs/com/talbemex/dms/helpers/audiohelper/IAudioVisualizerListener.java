package com.talbemex.dms.helpers.audiohelper;

import java.nio.ByteBuffer;

/**
 * Watermark SDK visualizer callback (SDK Java code, written here: the SDK is not served): gets each
 * recorded buffer and its byte count on the main thread.
 */
public interface IAudioVisualizerListener {

    void onAudioData(ByteBuffer data, int length);
}
