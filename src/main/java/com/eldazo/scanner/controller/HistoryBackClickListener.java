/*
 * Click listener that makes the given history screen act as if the system back button had been
 * pressed.
 */
package com.eldazo.scanner.controller;

import android.view.View;

class HistoryBackClickListener implements View.OnClickListener
{
    final ScanResultHistoryActivity activity;
    
    HistoryBackClickListener(final ScanResultHistoryActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(View v)
	{
	    activity.onBackPressed();
	}
	
}
