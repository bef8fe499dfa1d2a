/*
 * Handler bound to the constructing thread's looper that sets the activity's progress dialog text
 * from the "title" string in each message's data bundle.
 */
package com.eldazo.scanner.controller;

import android.os.Handler;
import android.os.Message;

class ProgressMessageHandler extends Handler
{
    final ScanPreferenceActivity activity;
    
    ProgressMessageHandler(final ScanPreferenceActivity activity)
    {
    	super();
    	
    	this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		// A message without a "title" entry sets null text.
		activity.progressDialog.setMessage(msg.getData().getString("title"));
	}
}
