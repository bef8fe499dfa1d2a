package com.eldazo.scanner.controller;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, not the UI thread, and calls launchNextScreen from there.
 */
class MainActivityTimerTask extends TimerTask {
    final MainActivity activity;

    MainActivityTimerTask(MainActivity activity) {
        this.activity = activity;    }

    public void run(){
        activity.launchNextScreen();
    }

}
