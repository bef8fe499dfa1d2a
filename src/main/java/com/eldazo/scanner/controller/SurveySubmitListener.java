package com.eldazo.scanner.controller;

import android.app.AlertDialog;
import android.view.View;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

/**
 * Submit handler for the survey. With gender and age both chosen it saves them and continues;
 * otherwise it shows a dialog where one button returns to the survey and the other skips it.
 */
class SurveySubmitListener implements View.OnClickListener {
    final SurveyUserInfo info;
    SurveySubmitListener(SurveyUserInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Either answer being null blocks saving; the age listeners set age, so it stays null
        // until one of them is clicked.
        if(info.gender==null||info.age==null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(info.context);

            alertDialogBuilder.setTitle( info.context.getString( R.string.survey_pop_tit ) )
                    .setMessage( info.context.getString( R.string.survey_pop_info_err ) )
                    .setPositiveButton(info.context.getString( R.string.yes ), new SurveyErrorDismissListener(this))
                    .setNegativeButton( info.context.getString( R.string.no ), new SurveyCancelListener(this) );

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show alert
            alertDialog.show();
        }else {
            // Both answers are stored before the firstInputUserInfo flag, so a true flag means the
            // two values were written.
            CommonUtil.setPrefString(info.context, "userGender", info.gender);
            CommonUtil.setPrefString(info.context, "userAge", info.age);
            CommonUtil.setPrefBoolean(info.context, "firstInputUserInfo", true);

            // Navigation comes after saving, so the next screen can read the stored answers.
            info.navigateNext();
        }
    }
}
