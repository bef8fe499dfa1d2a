/*
 * Reacts to screen-off and screen-on broadcasts by asking the LegacyCameraSurfaceView to schedule
 * a preview stop or start, based on its previewing flag and visibility.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * stops the preview on screen lock and restarts it on unlock
 */
class ScreenStateReceiver extends BroadcastReceiver {

    final LegacyCameraSurfaceView surfaceView;

    ScreenStateReceiver(LegacyCameraSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            Log.v("CameraSurfaceView", "Key lock received");
            // A stop is scheduled only while previewing and VISIBLE; a hidden view is left alone.
            if (this.surfaceView.previewing && this.surfaceView.visibility == View.VISIBLE) {
                this.surfaceView.schedulePreviewStop();
            }
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            Log.v("CameraSurfaceView", "Key unlock received");
            // Restarts only when previewing is off and the view is VISIBLE; other actions are
            // ignored.
            if (!this.surfaceView.previewing && this.surfaceView.visibility == View.VISIBLE) {
                this.surfaceView.schedulePreviewStart();
            }
        }
    }
}
