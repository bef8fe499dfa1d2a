/*
 * Works like PushAgreeListener, with the same two steps in the same order but writing false
 * instead of true. Both listeners end with goToSurveyUserInfo, so either answer leads to the same
 * screen.
 */
package com.eldazo.scanner.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.eldazo.scanner.common.util.CommonUtil;

/**
 * "Don't allow" on the push consent dialog: the PushAlarm preference is written as false before
 * moving on to the survey user info screen.
 */
class PushDisagreeListener implements DialogInterface.OnClickListener
{
    final PermissionActivity activity;
    /**
     * The preference is written through this context rather than through the activity.
     */
    final Context context;
    
    PushDisagreeListener(final PermissionActivity activity, final Context context)
    {
    	this.activity = activity;
    	this.context = context;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CommonUtil.setPrefBoolean(this.context, "PushAlarm", false);
		Log.e("PermissionActivity", ">>>>>>>>>>>>> 1");
		this.activity.goToSurveyUserInfo();
	}
	
}
