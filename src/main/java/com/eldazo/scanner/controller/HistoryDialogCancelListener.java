package com.eldazo.scanner.controller;

import android.content.DialogInterface;

class HistoryDialogCancelListener implements DialogInterface.OnClickListener
{
    final ScanResultHistoryActivity activity;
    
    HistoryDialogCancelListener(final ScanResultHistoryActivity activity)
    {
    	this.activity = activity;
    }
    
	/**
	 * Cancel does nothing here; history items and selection stay unchanged.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
