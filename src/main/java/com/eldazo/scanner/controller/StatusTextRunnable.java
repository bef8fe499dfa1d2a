package com.eldazo.scanner.controller;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldazo.msco.R;

/**
 * Runnable to update the status message.
 */
class StatusTextRunnable implements Runnable
{
	final DelayedUiTask holder;

	/**
	 * Instantiates a new status text runnable.
	 * 
	 * @param holder
	 *            the holder
	 */
	StatusTextRunnable(final DelayedUiTask holder)
	{
		this.holder = holder;
	}

	@Override
	public void run()
	{
		// guideIndex indexes the two guide messages and must stay within 0..1; the wrap below
		// keeps it there.
		holder.owner.infoMessageView.setText(ScanCameraActivity.guideMessages[holder.owner.guideIndex]);
		holder.owner.infoMessageView.setVisibility(View.VISIBLE);
		holder.owner.infoMessageView.setAlpha(1f);
		Animation animation = AnimationUtils.loadAnimation(holder.owner.context, R.anim.fade_out_4);
		animation.reset();
		// Clearing first restarts the fade on every call.
		holder.owner.infoMessageView.clearAnimation();
		holder.owner.infoMessageView.startAnimation(animation);

		HideStatusTask hideTask = new HideStatusTask(this);
		// Posted on this UI thread, it hides the message after 4000 ms; earlier hides are not
		// cancelled.
		new Handler().postDelayed(hideTask, 4000);

		// Advance to the next of the two guide messages.
		holder.owner.guideIndex++;
		if (holder.owner.guideIndex == 2)
		{
			holder.owner.guideIndex = 0;
		}
	}
}
