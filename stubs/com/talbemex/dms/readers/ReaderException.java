package com.talbemex.dms.readers;

import com.talbemex.dms.internal.SdkInitProvider;

/**
 * Watermark SDK reader error (SDK Java code, written here: the SDK is not served). Its message is
 * the SDK string resource it is built with.
 */
public class ReaderException extends Exception {

    public ReaderException(int stringResId) {
        super(SdkInitProvider.getAppContext().getString(stringResId));
    }
}
