package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Listener for when the passcode cancel button is clicked. Go back.
 */
class PassCodeCancelListener implements View.OnClickListener
{
	final MscoPassCodeActivity passCodeActivity;

	/**
	 * Instantiates a new pass code cancel listener.
	 * 
	 * @param passCodeActivity
	 *            the outer instance controller
	 */
	PassCodeCancelListener(final MscoPassCodeActivity passCodeActivity)
	{
		this.passCodeActivity = passCodeActivity;
	}

	@Override
	public void onClick(final View view)
	{
		// Acts exactly like the back button, so cancel keeps matching any change to onBackPressed.
		passCodeActivity.onBackPressed();
	}
}
