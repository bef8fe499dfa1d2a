/*
 * Orders camera sizes smallest first, by width, then by height on ties.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.hardware.Camera;

import java.util.Comparator;

class AscendingSizeComparator implements Comparator<Camera.Size> {

    AscendingSizeComparator(CameraConfig owner) {
        this.owner = owner;
    }

    final CameraConfig owner;

    @Override
    public int compare(Camera.Size lhs, Camera.Size rhs) {
        int x = lhs.width - rhs.width;
        // Equal widths fall back to height: 640x480 precedes 640x720.
        return x == 0 ? lhs.height - rhs.height : x;
    }
}
