/*
 * Runnable that starts or stops the scan activity's spinner and shows or hides its scanning
 * message together, based on the visible flag fixed when it is built.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class ScanViewToggleTask implements Runnable
{
    final ScanActivity activity;
    final boolean visible;
    
    ScanViewToggleTask(final ScanActivity activity, boolean visible)
    {
    	this.activity = activity;
    	this.visible = visible;
    }
    
	@Override
	public void run()
	{
		if (visible)
		{
		    activity.spinnerView.start();

		    activity.scanningMsg.setVisibility(View.VISIBLE);
		}
		else
		{
		    activity.spinnerView.stop();

		    activity.scanningMsg.setVisibility(View.GONE);
		}
	}
}
