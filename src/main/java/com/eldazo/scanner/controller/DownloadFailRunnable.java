package com.eldazo.scanner.controller;

import android.content.Context;
import android.widget.Toast;

import com.eldazo.msco.R;

/**
 * Task to display a download failed message on screen.
 */
class DownloadFailRunnable implements Runnable
{
	final DownloadCallback task;

	/**
	 * Instantiates a new download fail runnable.
	 * 
	 * @param task
	 *            the callback holder
	 */
	DownloadFailRunnable(final DownloadCallback task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		// Shows a Toast, so this must run on the UI thread; DownloadCallback posts it through
		// runOnUiThread.
		Context context = task.request.owner.context;
		Toast.makeText(context, context.getString(R.string.download_fail), Toast.LENGTH_LONG).show();
	}
}
