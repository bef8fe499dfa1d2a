/*
 * Push consent handler that first stores the PushAlarm preference through CommonUtil and then
 * calls goToSurveyUserInfo, so the flag is written before the next screen is started.
 */
package com.eldazo.scanner.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.eldazo.scanner.common.util.CommonUtil;

class PushAgreeListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;
    /**
     * The preference is written through this context, which is held separately from the activity.
     */
    final Context context;

    PushAgreeListener(PermissionActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // PushAlarm is stored as true before navigating, whichever button index i was pressed, so
        // choosing any button counts as accepting.
        CommonUtil.setPrefBoolean(this.context, "PushAlarm", true);
        Log.e("PermissionActivity", ">>>>>>>>>>>>> 2");
        this.activity.goToSurveyUserInfo();
    }
}
