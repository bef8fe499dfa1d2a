package com.talbemex.dms.imported.camerasettings;

import android.util.Log;

import com.talbemex.dms.internal.scheduler.Scheduler;

/**
 * Stand-in for the watermark SDK's camera-settings knowledge-base download scheduler: it contacts
 * nothing; the knowledge base stays the local one CameraOptimizer loads.
 */
public class KBScheduler {

    public void start() {
        if (Scheduler.getInstance().isLogSchedulerData()) {
            Log.i("KBScheduler", "camera settings KB is local; no download scheduled");
        }
    }

    public void reset() {
        start();
    }
}
