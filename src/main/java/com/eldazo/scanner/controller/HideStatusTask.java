package com.eldazo.scanner.controller;

import java.util.TimerTask;

/**
 * Timer task to hide status message.
 */
class HideStatusTask extends TimerTask
{
	final StatusTextRunnable task;

	/**
	 * Instantiates a new hide status task.
	 * 
	 * @param task
	 *            the controller task
	 */
	HideStatusTask(final StatusTextRunnable task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		// The hide is run on the owner's UI thread, where views may be touched.
		task.holder.owner.runOnUiThread(new HideStatusRunnable(this));
	}
}
