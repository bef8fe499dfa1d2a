/*
 * A Runnable that refreshes SoundScanActivity's soundAlarm and vibrateAlarm by passing each
 * current value to the activity's refresh method and storing what it returns.
 */
package com.eldazo.scanner.controller;

/**
 * @ClassName SoundScanRefresher
 * @Description SoundScanActivity 의 사운드/진동 값을 갱신하는 Task
 */

class SoundScanRefresher implements Runnable {

    final SoundScanActivity activity;

    SoundScanRefresher(SoundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.soundAlarm = activity.refreshSoundAlarm(activity.soundAlarm);
        activity.vibrateAlarm = activity.refreshVibrateAlarm(activity.vibrateAlarm);

    }
}
