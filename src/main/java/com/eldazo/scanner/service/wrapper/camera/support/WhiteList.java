/*
 * A pure check on the values passed in: it reads no device state itself, so the caller supplies
 * both the model string and the SDK level.
 */
package com.eldazo.scanner.service.wrapper.camera.support;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Decides whether the camera2 back end may be used on a device; elsewhere the camera1 back end
 * runs.
 */
public class WhiteList {
    /**
     * Models kept on camera1 whatever their Android version; none known so far.
     */
    private static final List<String> camera1Models = Arrays.asList();

    /**
     * camera2 is used from Android 6.0 on, on every model not listed above.
     */
    public static boolean isAllowed(String model, int sdkInt) {
        // Example: sdkInt 23 with an unlisted model gives true, and sdkInt 22 gives false whatever
        // the model is.
        return sdkInt >= Build.VERSION_CODES.M && !camera1Models.contains(model);
    }
}
