/*
 * Survey click handler that clears the other age choices, highlights the clicked button and
 * records age "60".
 */
package com.eldazo.scanner.controller;

import android.view.View;

import com.eldazo.msco.R;

class SurveyAgeOption60Listener implements View.OnClickListener {
    final SurveyUserInfo info;
    SurveyAgeOption60Listener(SurveyUserInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.resetAgeButtons();
        v.setBackgroundResource( R.drawable.aut_box_on );
        info.age = "60";
    }
}
