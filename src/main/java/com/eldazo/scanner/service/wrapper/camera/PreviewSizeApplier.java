package com.eldazo.scanner.service.wrapper.camera;

import android.graphics.Point;

class PreviewSizeApplier implements Runnable {
    final LegacyCameraSurfaceView surfaceView;

    PreviewSizeApplier(LegacyCameraSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
    /**
     * applies the preview size to the view, or schedules another update when it is not known yet
     */
    @Override
    public void run() {
        Point point = CameraBackend.getInstance().getPreviewSize();
        // The preview size is read again on every run, and x and y are passed as width and height.
        if (point != null)
            this.surfaceView.configureTransform(point.x, point.y);
        else this.surfaceView.scheduleUiUpdate();
    }
};
