package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class ScanDismissListener implements DialogInterface.OnClickListener {
    final SurveyPopupClickListener popupListener;

    ScanDismissListener(SurveyPopupClickListener surveyPopupClickListener) {
        popupListener = surveyPopupClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        popupListener.surveyInfo.navigateNext();
    }
}
