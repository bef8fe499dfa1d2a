/*
 * Static holder for one context per process; each setContext call replaces it, and it is null
 * before the first call.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.content.Context;

/**
 * Holds the application context for the camera classes. The application sets it in onCreate,
 * before any wrapper or view is built.
 */
public class CameraInitProvider {
    private static Context context;

    public static void setContext(Context ctx) {
        // Keeping the application context rather than the caller's context stops this static field
        // from holding an activity alive.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
