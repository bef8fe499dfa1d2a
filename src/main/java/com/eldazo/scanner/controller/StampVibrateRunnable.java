/*
 * Runs on the UI thread when the stamp timer fires. It vibrates for 500 ms and loads the stamp
 * sound when the volume ratio is non-zero. It then starts the stamp animation, makes the seal
 * image fully opaque and sets a fixed caption.
 */
package com.eldazo.scanner.controller;

import android.content.Context;
import android.os.Vibrator;
import android.widget.ImageView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

class StampVibrateRunnable implements Runnable {
    final StampAnimationTimerTask task;

    StampVibrateRunnable(StampAnimationTimerTask task) {
        this.task = task;    }

    @Override
    public void run() {
        Vibrator v = (Vibrator) task.activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        // A SoundPool sample can't be played until it has loaded, so playing is left to
        // SoundLoadListener; with a zero volume ratio nothing is loaded or played.
        if (CommonUtil.getVolumeRatio(task.activity.context) != 0) {
            task.activity.soundId = task.activity.soundPool.load(task.activity.context, R.raw.received1, 1);
            task.activity.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        }

        task.imageView.startAnimation(task.animation);
        ((ImageView) task.activity.findViewById(R.id.sealStamp)).getDrawable().setAlpha(255);

        task.textView.setText("상기 인감도장은 인감증명서에 있는\n인감도장과 등기소에 제출되어 있는\n인감과  틀림없음을 확인합니다.");

    }
}
