/*
 * Survey click handler that lights the man icon, dims the woman icon and stores "M" as gender in
 * the shared SurveyUserInfo, mirroring FemaleSelectListener.
 */
package com.eldazo.scanner.controller;

import android.view.View;

import com.eldazo.msco.R;

class MaleSelectListener  implements View.OnClickListener{
    final SurveyUserInfo surveyInfo;
    MaleSelectListener(SurveyUserInfo surveyInfo) {
        this.surveyInfo = surveyInfo;
    }

    @Override
    public void onClick(View v) {
        surveyInfo.womanButton.setImageResource(R.drawable.aut_woman_off);
        surveyInfo.manButton.setImageResource(R.drawable.aut_man_on);
        surveyInfo.gender = "M";
    }
}
