/*
 * On click, opens PermissionActivity and at once finishes the permission info screen, so the user
 * does not return to it.
 */
package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

class PermissionInfoClickListener implements View.OnClickListener
{
    final PermissionInfoActivity activity;
    
    PermissionInfoClickListener(final PermissionInfoActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(View v)
	{
	    Intent intent = new Intent(activity.context, PermissionActivity.class);
	    activity.startActivityForResult(intent, 0);
	    activity.finish();
	}
	
}
