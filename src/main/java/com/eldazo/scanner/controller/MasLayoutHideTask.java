/*
 * Timer task that hides one layout of MasCameraActivity by posting a HideViewRunnable for it to
 * the UI thread; the layout is fixed when the task is built.
 */
package com.eldazo.scanner.controller;

import android.widget.LinearLayout;

import java.util.TimerTask;

class MasLayoutHideTask extends TimerTask
{
	final MasCameraActivity activity;
	final LinearLayout layout;

	MasLayoutHideTask(MasCameraActivity activity, LinearLayout layout)
	{
		super();

		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void run()
	{
		// The view change is run on the UI thread.
		this.activity.runOnUiThread(new HideViewRunnable(this.layout));
	}
}
