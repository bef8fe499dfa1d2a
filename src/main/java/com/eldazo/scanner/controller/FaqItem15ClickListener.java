/*
 * Click handler for FAQ question 15: the clicked view is ignored, and the activity's
 * question15Text, answer15Text and bullet15Image are read at click time and passed to toggleAnswer
 * with index 15.
 */
package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Toggles FAQ question 15, always calling onToggleStart before the answer is shown or hidden.
 */
class FaqItem15ClickListener implements View.OnClickListener
{
    final FaqListActivity activity;
    
    FaqItem15ClickListener(final FaqListActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(View v)
	{
		this.activity.onToggleStart();
		this.activity.toggleAnswer(this.activity.question15Text, this.activity.answer15Text, this.activity.bullet15Image, 15);
	}
	
}
