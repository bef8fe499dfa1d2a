package com.talbemex.dms.readers;

/**
 * Watermark SDK status callbacks (SDK Java code, written here: the SDK is not served), called on
 * the main thread once a reader has processed an image frame or an audio buffer.
 */
public interface StatusListenerInterface {

    void onImageOperationComplete(DataDictionary resultData);

    void onAudioOperationComplete(DataDictionary resultData);
}
