package com.talbemex.dms.internal.scheduler;

/**
 * Watermark SDK background-job scheduler settings (SDK Java code, written here: the SDK is not
 * served); it holds whether scheduler jobs log what they do.
 */
public class Scheduler {

    private static final Scheduler sInstance = new Scheduler();
    private volatile boolean mLogSchedulerData = false;

    public static Scheduler getInstance() {
        return sInstance;
    }

    public void setLogSchedulerData(boolean logSchedulerData) {
        mLogSchedulerData = logSchedulerData;
    }

    public boolean isLogSchedulerData() {
        return mLogSchedulerData;
    }
}
