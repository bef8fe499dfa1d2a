/*
 * Click handler for FAQ question 1: the clicked view is ignored, and the zero-padded fields
 * question01Text, answer01Text and bullet01Image are passed to toggleAnswer with the plain index
 * 1.
 */
package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Toggles FAQ question 1, always calling onToggleStart before the answer is shown or hidden.
 */
class FaqItem1ClickListener implements View.OnClickListener
{
    final FaqListActivity activity;
    
    FaqItem1ClickListener(final FaqListActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onClick(View v)
	{
		this.activity.onToggleStart();
		this.activity.toggleAnswer(this.activity.question01Text, this.activity.answer01Text, this.activity.bullet01Image, 1);
	}
	
}
