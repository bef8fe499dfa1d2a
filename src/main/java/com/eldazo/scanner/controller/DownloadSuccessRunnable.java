package com.eldazo.scanner.controller;

import android.content.Context;
import android.widget.Toast;

import com.eldazo.msco.R;

/**
 * Task to display a download success message on screen.
 */
class DownloadSuccessRunnable implements Runnable
{
	final DownloadCallback task;

	/**
	 * Instantiates a new download success runnable.
	 * 
	 * @param task
	 *            the callback holder
	 */
	DownloadSuccessRunnable(final DownloadCallback task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		// Same rules as the failure toast: UI thread only, with the context taken from the
		// request's owning activity.
		Context context = task.request.owner.context;
		Toast.makeText(context, context.getString(R.string.download_success), Toast.LENGTH_LONG).show();
	}
}
