package com.talbemex.dms.imported.utils;

import com.talbemex.dms.readers.ReaderOptions;

/**
 * Watermark SDK manager settings (SDK Java code, written here: the SDK is not served), read from the
 * ReaderOptions keys "CameraKbLocal" (Boolean), "CameraKbJson" (String), "DisableCheckIn" (Boolean)
 * and "LogSchedulerData" (Boolean); a key left out keeps its value.
 */
public class ManagerOptions {

    private boolean mCameraKbLocal = false;
    private String mCameraKbJson = null;
    private boolean mDisableCheckIn = false;
    private boolean mLogSchedulerData = false;

    public void parseOptions(ReaderOptions options) {
        if (options == null) {
            return;
        }
        mCameraKbLocal = flag(options, "CameraKbLocal", mCameraKbLocal);
        mCameraKbJson = options.containsKey("CameraKbJson") ? (String) options.get("CameraKbJson") : mCameraKbJson;
        mDisableCheckIn = flag(options, "DisableCheckIn", mDisableCheckIn);
        mLogSchedulerData = flag(options, "LogSchedulerData", mLogSchedulerData);
    }

    private static boolean flag(ReaderOptions options, String key, boolean current) {
        return options.containsKey(key) ? (Boolean) options.get(key) : current;
    }

    public boolean isCameraKbLocal() {
        return mCameraKbLocal;
    }

    public String getCameraKbJson() {
        return mCameraKbJson;
    }

    public boolean isDisableCheckIn() {
        return mDisableCheckIn;
    }

    public boolean isLogSchedulerDataEnabled() {
        return mLogSchedulerData;
    }
}
