/*
 * Click handler for FAQ question 14: the clicked view is ignored, and the activity's
 * question14Text, answer14Text and bullet14Image are read at click time and passed to toggleAnswer
 * with index 14.
 */
package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Toggles FAQ question 14, always calling onToggleStart before the answer is shown or hidden.
 */
class FaqItem14ClickListener implements View.OnClickListener
{
    final FaqListActivity activity;
    
    FaqItem14ClickListener(final FaqListActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(View v)
	{
		this.activity.onToggleStart();
		this.activity.toggleAnswer(this.activity.question14Text, this.activity.answer14Text, this.activity.bullet14Image, 14);
	}
	
}
