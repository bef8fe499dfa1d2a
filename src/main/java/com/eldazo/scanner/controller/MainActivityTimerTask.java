package com.eldazo.scanner.controller;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread and hands launchNextScreen to the UI thread.
 */
class MainActivityTimerTask extends TimerTask {
    final MainActivity activity;

    MainActivityTimerTask(MainActivity activity) {
        this.activity = activity;    }

    public void run(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.launchNextScreen();
            }
        });
    }

}
