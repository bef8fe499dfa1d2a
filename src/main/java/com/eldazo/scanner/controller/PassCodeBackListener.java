package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Listener for when the passcode return button is clicked. Go back.
 */
class PassCodeBackListener implements View.OnClickListener
{
	final MscoPassCodeActivity passCodeActivity;

	/**
	 * Instantiates a new pass code back listener.
	 * 
	 * @param passCodeActivity
	 *            the outer instance controller
	 */
	PassCodeBackListener(final MscoPassCodeActivity passCodeActivity)
	{
		this.passCodeActivity = passCodeActivity;
	}

	@Override
	public void onClick(final View view)
	{
		// Delegates to the activity's back handling, so any onBackPressed override also applies to
		// this button.
		passCodeActivity.onBackPressed();
	}
}
