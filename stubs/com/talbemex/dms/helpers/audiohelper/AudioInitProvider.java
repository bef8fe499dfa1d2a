package com.talbemex.dms.helpers.audiohelper;

import com.talbemex.dms.internal.SdkInitProvider;

/**
 * Watermark SDK audio-helper context holder (SDK Java code, written here: the SDK is not served):
 * the same application context as SdkInitProvider, which its getAppContext() gives.
 */
public class AudioInitProvider extends SdkInitProvider {
}
