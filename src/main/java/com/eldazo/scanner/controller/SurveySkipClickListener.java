/*
 * Asks the user to confirm skipping the survey: a click builds a dialog with the survey title and
 * skip message, whose single button moves on through SurveySkipConfirmListener.
 */
package com.eldazo.scanner.controller;

import android.app.AlertDialog;
import android.view.View;

import com.eldazo.msco.R;

class SurveySkipClickListener implements View.OnClickListener {
    final SurveyUserInfo surveyInfo;
    SurveySkipClickListener(SurveyUserInfo surveyInfo) {
        this.surveyInfo = surveyInfo;
    }

    @Override
    public void onClick(View v) {
        // Only a negative button is set, so closing the dialog by back or an outside touch leaves
        // the survey where it is.
        new AlertDialog.Builder(surveyInfo.context).setTitle(surveyInfo.context.getString(R.string.survey_pop_tit)).setMessage(surveyInfo.context.getString(R.string.survey_pop_skip)).setNegativeButton(surveyInfo.context.getString(R.string.confirm), new SurveySkipConfirmListener(this)).create().show();
    }
}
