package com.eldazo.scanner.controller;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldazo.msco.R;

class ShowTextRunnable implements Runnable {
    final GuideMessageTimerTask task;

    ShowTextRunnable(GuideMessageTimerTask task) {
        this.task = task;    }

    @Override
    public void run() {
        // guideIndex picks the guide message and must stay within the bounds of guideMessages.
        task.scanActivity.infoMsg.setText(ScanActivity.guideMessages[task.scanActivity.guideIndex]);

        task.scanActivity.infoMsg.setVisibility(View.VISIBLE);
        task.scanActivity.infoMsg.setAlpha(1f);

        Animation an = AnimationUtils.loadAnimation(task.scanActivity.context, R.anim.fade_out_4);
        an.reset();

        task.scanActivity.infoMsg.clearAnimation();
        // Clearing first restarts the fade even while the previous one is still running.
        task.scanActivity.infoMsg.startAnimation(an);

        // 4초 후 안내 문구를 숨김
        HideTextTimerTask hideTask = new HideTextTimerTask(this);
        // Each call posts its own 4000 ms hide on this UI thread.
        new Handler().postDelayed(hideTask, 4000);

        // Wraps 0, 1, 0, ..., so only the first two messages are ever shown.
        task.scanActivity.guideIndex++;
        if (task.scanActivity.guideIndex == 2)
            task.scanActivity.guideIndex = 0;
    }
}
