package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

/**
 * Listener for when the privacy check button is clicked. Launch the survey user
 * info page.
 */
class PrivacyCheckLauncher implements View.OnClickListener
{
	final MscoMenuMoreActivity menuActivity;

	/**
	 * Instantiates a new privacy check launcher.
	 * 
	 * @param menuActivity
	 *            the outer instance controller
	 */
	PrivacyCheckLauncher(final MscoMenuMoreActivity menuActivity)
	{
		this.menuActivity = menuActivity;
	}

	@Override
	public void onClick(final View view)
	{
		Intent intent = new Intent(menuActivity.context, SurveyUserInfo.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The extra is the string "Y", not a boolean, so the receiver must read it as a string
		// under this exact key.
		intent.putExtra("isPrivicyCheck", "Y");

		menuActivity.startActivity(intent);
	}
}
