package com.eldazo.scanner.controller;

import java.util.TimerTask;

class CameraTickTask extends TimerTask {

    final MasCameraActivity cameraActivity;
    CameraTickTask(MasCameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void run() {
        cameraActivity.applyFilter();
        MasCameraActivity.filterIndex++;
    }
}
