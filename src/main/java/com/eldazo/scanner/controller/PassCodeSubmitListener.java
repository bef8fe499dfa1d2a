package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Listener for when the passcode submit button is clicked. Checks the entered
 * passcode.
 */
class PassCodeSubmitListener implements View.OnClickListener
{
	final MscoPassCodeActivity passCodeActivity;

	/**
	 * Instantiates a new pass code submit listener.
	 * 
	 * @param passCodeActivity
	 *            the outer instance controller
	 */
	PassCodeSubmitListener(final MscoPassCodeActivity passCodeActivity)
	{
		this.passCodeActivity = passCodeActivity;
	}

	@Override
	public void onClick(final View view)
	{
		// All validation lives in checkPasscode; this listener only forwards the click.
		passCodeActivity.checkPasscode();
	}
}
