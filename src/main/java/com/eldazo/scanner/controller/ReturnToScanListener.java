package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Listener for when the return to scanner button is clicked. Return to main
 * screen.
 */
class ReturnToScanListener implements View.OnClickListener
{
	final Activity resultActivity;
	final boolean isAdmin;

	/**
	 * Instantiates a new return to scan listener.
	 * 
	 * @param resultActivity
	 *            the outer instance controller
	 * @param isAdmin
	 *            whether the result screen was opened from the admin scan
	 */
	ReturnToScanListener(final Activity resultActivity, final boolean isAdmin)
	{
		this.resultActivity = resultActivity;
		this.isAdmin = isAdmin;
	}

	@Override
	public void onClick(final View view)
	{
		Intent intent = new Intent(resultActivity, ScanActivity.class);
		// CLEAR_TOP returns to a scan activity already in the task and finishes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("", isAdmin ? "admin" : "user");
		resultActivity.startActivity(intent);
		// The result activity is finished explicitly, so it is gone even when it is not above the
		// scan activity.
		resultActivity.finish();
	}
}
