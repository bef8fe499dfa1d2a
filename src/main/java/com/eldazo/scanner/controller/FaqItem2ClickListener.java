/*
 * Click handler for FAQ question 2: the clicked view is ignored, and the zero-padded fields
 * question02Text, answer02Text and bullet02Image are passed to toggleAnswer with the plain index
 * 2.
 */
package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Toggles FAQ question 2, always calling onToggleStart before the answer is shown or hidden.
 */
class FaqItem2ClickListener implements View.OnClickListener
{
    final FaqListActivity activity;
    
    FaqItem2ClickListener(final FaqListActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(View v)
	{
	
		this.activity.onToggleStart();
		this.activity.toggleAnswer(this.activity.question02Text, this.activity.answer02Text, this.activity.bullet02Image, 2);
		
	}
	
}
