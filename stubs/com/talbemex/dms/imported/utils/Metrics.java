package com.talbemex.dms.imported.utils;

import android.content.Context;
import android.util.Log;

import com.talbemex.dms.payload.Payload;

/**
 * Stand-in for the watermark SDK's remote metrics service (check-in and read reports): it contacts
 * nothing and only logs what it would report, while reporting is enabled.
 */
public class Metrics {

    private static final String TAG = "Metrics";
    private static Metrics sInstance;
    private final String mPackageName;
    private volatile boolean mEnabled = true;

    private Metrics(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Null until an application context is known.
     */
    public static synchronized Metrics getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new Metrics(context.getPackageName());
        }
        return sInstance;
    }

    public static synchronized Metrics getInstance() {
        return getInstance(null);
    }

    public void enableMetricReporting(boolean enabled) {
        mEnabled = enabled;
    }

    public void reportOneTimeAppMetrics() {
        if (mEnabled) {
            Log.i(TAG, "check-in: " + mPackageName);
        }
    }

    public void reportReadMetric(Payload payload) {
        if (mEnabled) {
            Log.i(TAG, "read: " + payload.getSymbology().getName() + " " + payload.getPayloadString());
        }
    }
}
