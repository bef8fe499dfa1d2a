/*
 * Negative button handler of the incomplete survey dialog that closes the dialog and moves past
 * the survey.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class SurveyCancelListener implements DialogInterface.OnClickListener {
    final SurveySubmitListener submitListener;
    SurveyCancelListener(SurveySubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // continue without saving the survey answers
        dialog.dismiss();
        // Navigation goes through the submit listener's survey info, so no gender or age is
        // written to preferences.
        submitListener.info.navigateNext();
    }
}
