package com.eldazo.scanner.controller;

import java.util.TimerTask;

/**
 * Posted to the UI thread's Handler; it only clears finishPressed.
 */
class PermissionInfoResetTask extends TimerTask
{
    final PermissionInfoActivity activity;
    
    PermissionInfoResetTask(final PermissionInfoActivity activity)
    {
    	super();
    	
    	this.activity = activity;
    }
    
	@Override
	public void run()
	{
	    activity.finishPressed = false;
	}
}
