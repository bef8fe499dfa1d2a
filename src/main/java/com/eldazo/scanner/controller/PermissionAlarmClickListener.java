package com.eldazo.scanner.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.eldazo.scanner.common.util.CommonUtil;

class PermissionAlarmClickListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;
    final Context creator;

    PermissionAlarmClickListener(PermissionActivity activity, Context creator) {
        this.activity = activity;
        this.creator = creator;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // PushAlarm is stored as true before navigating, whichever button index i was pressed, so
        // choosing any button counts as accepting.
        CommonUtil.setPrefBoolean(this.creator, "PushAlarm", true);
        Log.e("PermissionActivity", ">>>>>>>>>>>>> 2");
        this.activity.goToSurveyUserInfo();
    }
}
