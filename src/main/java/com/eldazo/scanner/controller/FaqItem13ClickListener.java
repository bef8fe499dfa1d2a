/*
 * Click handler for FAQ question 13: the clicked view is ignored, and the activity's
 * question13Text, answer13Text and bullet13Image are read at click time and passed to toggleAnswer
 * with index 13.
 */
package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Toggles FAQ question 13, always calling onToggleStart before the answer is shown or hidden.
 */
class FaqItem13ClickListener implements View.OnClickListener
{
    final FaqListActivity activity;
    
    FaqItem13ClickListener(final FaqListActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(View v)
	{
		this.activity.onToggleStart();
		this.activity.toggleAnswer(this.activity.question13Text, this.activity.answer13Text, this.activity.bullet13Image, 13);
	}
	
}
