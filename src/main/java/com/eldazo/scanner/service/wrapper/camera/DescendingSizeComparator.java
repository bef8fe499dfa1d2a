/*
 * Orders camera sizes largest first, by width, then by height on ties.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.hardware.Camera;

import java.util.Comparator;

class DescendingSizeComparator implements Comparator<Camera.Size> {

    DescendingSizeComparator(CameraConfig owner) {
        this.owner = owner;
    }

    final CameraConfig owner;

    @Override
    public int compare(Camera.Size lhs, Camera.Size rhs) {
        int x = rhs.width - lhs.width;
        // Swapped operands reverse the order: 1280x720 precedes 640x480.
        return x == 0 ? rhs.height - lhs.height : x;
    }
}
