/*
 * Keeps one ScanActivity in a static field for global access; setActivity replaces it, and
 * getActivity returns null until set.
 */
package com.eldazo.scanner.holder;

import com.eldazo.scanner.controller.ScanActivity;

/**
 * ScanActivity의 전역 static class
 */
public class ActivityHolder {

    private static ScanActivity activity;

    public static ScanActivity getActivity() {
        return activity;
    }

    public static void setActivity(ScanActivity activity) {
        ActivityHolder.activity = activity;
    }
}
