package com.eldazo.scanner.controller;

import com.eldazo.scanner.api.service.ProgressListener;

/**
 * Callback of the history save task. Refreshes the sound alert setting on success.
 */
class SuccessCallback implements ProgressListener
{
	final HistorySaveRunnable task;

	/**
	 * Instantiates a new success callback.
	 * 
	 * @param task
	 *            the runnable that initiated the callback
	 */
	SuccessCallback(final HistorySaveRunnable task)
	{
		this.task = task;
	}

	@Override
	public void onSuccess()
	{
		// The refresh is posted to the UI thread; finish and error leave the setting unchanged.
		task.scanner.runOnUiThread(new SoundAlarmRefreshRunnable(this));
	}

	@Override
	public void onProgress(final int pct)
	{
		// Unused.
	}

	@Override
	public void onFinish()
	{
		// Unused.
	}

	@Override
	public void onError()
	{
		// Unused.
	}
}
