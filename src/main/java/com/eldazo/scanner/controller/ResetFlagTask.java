/*
 * Timer task that clears backPressedOnce on the shared SurveyUserInfo when its scheduled delay has
 * passed.
 */
package com.eldazo.scanner.controller;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {
    final SurveyUserInfo surveyInfo;

    ResetFlagTask(SurveyUserInfo surveyInfo) {
        this.surveyInfo = surveyInfo;
    }
    @Override
    public void run() {
        surveyInfo.backPressedOnce = false;
    }
}
