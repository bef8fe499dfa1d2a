/*
 * Handles the skip dialog's button by closing the dialog first and then telling the survey screen,
 * reached through the click listener, to move on.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class SurveySkipConfirmListener implements DialogInterface.OnClickListener {
    final SurveySkipClickListener skipListener;

    SurveySkipConfirmListener(SurveySkipClickListener skipListener) {
        this.skipListener = skipListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        skipListener.surveyInfo.navigateNext();
    }
}
