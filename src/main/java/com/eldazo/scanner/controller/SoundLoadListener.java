/*
 * Plays the stamp sound once loading completes: full volume on both channels, priority 1, no loop,
 * normal rate.
 */
package com.eldazo.scanner.controller;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final StampVibrateRunnable task;

    SoundLoadListener(StampVibrateRunnable task) {
        this.task = task;    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        task.task.activity.soundPool.play(task.task.activity.soundId, 1, 1, 1, 0, 1f);
    }
}
