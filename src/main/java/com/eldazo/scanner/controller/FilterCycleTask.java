/*
 * Timer task that calls applyFilter on the camera activity and then increments the static
 * MasCameraActivity.filterIndex, a value that all instances share.
 */
package com.eldazo.scanner.controller;

import java.util.TimerTask;

class FilterCycleTask extends TimerTask {

    final MasCameraActivity cameraActivity;
    FilterCycleTask(MasCameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void run() {
        cameraActivity.applyFilter();
        MasCameraActivity.filterIndex++;
    }
}
