/*
 * Posted by a HideStatusTask to hide the info message view; it reaches the view through
 * task.task.holder.owner, so every link of that chain must be set when it runs.
 */
package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Runnable to hide the status message.
 */
class HideStatusRunnable implements Runnable
{
	final HideStatusTask task;

	/**
	 * Instantiates a new hide status runnable.
	 * 
	 * @param task
	 *            the task
	 */
	HideStatusRunnable(final HideStatusTask task)
	{
		this.task = task;
	}

	// Hide status message.
	@Override
	public void run()
	{
		// GONE rather than INVISIBLE, so the message frees its layout space until it is shown
		// again.
		task.task.holder.owner.infoMessageView.setVisibility(View.GONE);
	}
}
