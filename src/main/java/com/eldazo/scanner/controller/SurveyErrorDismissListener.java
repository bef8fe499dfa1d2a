/*
 * Positive button handler of the incomplete survey dialog that only closes it, leaving the user on
 * the survey to finish the answers.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class SurveyErrorDismissListener implements DialogInterface.OnClickListener {
    final SurveySubmitListener submitListener;
    SurveyErrorDismissListener(SurveySubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
