/*
 * Dialog click handler bound to the scan history activity, used for the OK button of a URL edit
 * dialog.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class UrlEditOkListener implements DialogInterface.OnClickListener
{
    final ScanResultHistoryActivity activity;
    
    UrlEditOkListener(final ScanResultHistoryActivity activity)
    {
    	this.activity = activity;
    }
    
	/**
	 * OK does nothing here; history items and selection stay unchanged.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
