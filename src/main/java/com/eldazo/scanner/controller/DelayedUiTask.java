/*
 * Each Timer run posts a new StatusTextRunnable that is given this task, so one scheduled task can
 * post many updates.
 */
package com.eldazo.scanner.controller;

import java.util.TimerTask;

/**
 * Timer task of the guide messages: runs on the Timer thread, so it posts the message change to
 * the screen's UI thread.
 */
class DelayedUiTask extends TimerTask
{
	final ScanCameraActivity owner;

	DelayedUiTask(final ScanCameraActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.runOnUiThread(new StatusTextRunnable(this));
	}
}
