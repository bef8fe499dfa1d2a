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
        surveyInfo.femaleIcon.setImageResource(R.drawable.aut_woman_on);
        surveyInfo.maleIcon.setImageResource(R.drawable.aut_man_off);
        surveyInfo.gender = "F";
    }
}
