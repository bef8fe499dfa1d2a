package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

/**
 * Listener for when the app help button is clicked. Launch the help
 * activity.
 */
class AppHelperLauncher implements View.OnClickListener
{
	final MscoMenuMoreActivity menuActivity;

	/**
	 * Instantiates a new app helper launcher.
	 * 
	 * @param menuActivity
	 *            the outer instance controller
	 */
	AppHelperLauncher(final MscoMenuMoreActivity menuActivity)
	{
		this.menuActivity = menuActivity;
	}

	@Override
	public void onClick(final View view)
	{
		Intent intent = new Intent(menuActivity.context, AppHelperActivity.class);
		// CLEAR_TOP reuses a help activity already in the task and finishes those above it,
		// instead of stacking a duplicate.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuActivity.startActivity(intent);
	}
}
