/*
 * Timer task holding the activity, a stamp image, its animation and a caption view. When the timer
 * fires, it posts a StampVibrateRunnable to the UI thread through the activity's activity field,
 * so those views are touched only there.
 */
package com.eldazo.scanner.controller;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimerTask;

class StampAnimationTimerTask extends TimerTask {
    final StampCameraActivity activity;
    final ImageView imageView;
    final Animation animation;
    final TextView textView;

    StampAnimationTimerTask(StampCameraActivity activity, ImageView imageView, Animation animation, TextView textView) {
        this.activity = activity;
        this.imageView = imageView;
        this.animation = animation;
        this.textView = textView;    }

    public void run(){
        activity.activity.runOnUiThread(new StampVibrateRunnable(this));
    }

}
