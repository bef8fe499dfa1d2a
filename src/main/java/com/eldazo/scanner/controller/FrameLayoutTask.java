package com.eldazo.scanner.controller;

import android.widget.FrameLayout;

import java.util.TimerTask;

/**
 * Timer task to hide frame layout.
 */
class FrameLayoutTask extends TimerTask
{
	final BaseActivity host;
	final FrameLayout layout;

	/**
	 * Instantiates a new frame layout task.
	 * 
	 * @param host
	 *            the outer instance controller
	 * @param layout
	 *            the to be hidden layout
	 */
	FrameLayoutTask(final BaseActivity host, final FrameLayout layout)
	{
		this.host = host;
		this.layout = layout;
	}

	@Override
	public void run()
	{
		// TimerTask runs on the Timer's background thread, so the hide work is posted to the
		// host's UI thread.
		host.runOnUiThread(new HideViewRunnable(layout));
	}
}
