/*
 * Survey click handler that lights the woman icon, dims the man icon and stores "F" as gender in
 * the shared SurveyUserInfo, which MaleSelectListener also updates.
 */
package com.eldazo.scanner.controller;

import android.view.View;

import com.eldazo.msco.R;

class FemaleSelectListener  implements View.OnClickListener {
    final SurveyUserInfo surveyInfo;

    FemaleSelectListener(SurveyUserInfo surveyInfo) {
        this.surveyInfo = surveyInfo;
    }

    @Override
    public void onClick(View v) {
        surveyInfo.womanButton.setImageResource(R.drawable.aut_woman_on);
        surveyInfo.manButton.setImageResource(R.drawable.aut_man_off);
        surveyInfo.gender = "F";
    }
}
