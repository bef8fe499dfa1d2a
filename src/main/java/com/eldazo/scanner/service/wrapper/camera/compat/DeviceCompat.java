/*
 * Decides torch support from the model string alone: any model not in the exclusion list,
 * including null or an empty name, counts as supported.
 */
package com.eldazo.scanner.service.wrapper.camera.compat;

import java.util.Arrays;
import java.util.List;

/**
 * Per-model exceptions to what the camera parameters report.
 */
public class DeviceCompat {
    /**
     * Models whose camera lists the torch flash mode but cannot use it; none known so far.
     */
    private static final List<String> noTorchModels = Arrays.asList();

    public static boolean isTorchSupported(String model) {
        return !noTorchModels.contains(model);
    }
}
