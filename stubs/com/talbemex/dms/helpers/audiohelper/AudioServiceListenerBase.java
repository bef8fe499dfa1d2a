package com.talbemex.dms.helpers.audiohelper;

import java.nio.ByteBuffer;

/**
 * Watermark SDK recording-thread listener (SDK Java code, written here: the SDK is not served).
 * The buffer holds position() bytes of 16-bit PCM and is reused after the call returns, so a
 * listener copies what it keeps.
 */
interface AudioServiceListenerBase {

    void onUpdateBuffer(ByteBuffer buffer);
}
