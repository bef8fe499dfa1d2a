package com.eldazo.scanner.controller;

import android.content.Intent;
import android.view.View;

/**
 * Listener for when the return to scanner button is clicked. Return to main
 * screen.
 */
class ReturnToScanListener implements View.OnClickListener
{
	final MscoQrResultActivity resultActivity;

	/**
	 * Instantiates a new return to scan listener.
	 * 
	 * @param resultActivity
	 *            the outer instance controller
	 */
	ReturnToScanListener(final MscoQrResultActivity resultActivity)
	{
		this.resultActivity = resultActivity;
	}

	@Override
	public void onClick(final View view)
	{
		Intent intent = new Intent(resultActivity.context, ScanActivity.class);
		// CLEAR_TOP returns to a scan activity already in the task and finishes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("", resultActivity.isAdmin ? "user" : "admin");
		resultActivity.context.startActivity(intent);
		// The result activity is finished explicitly, so it is gone even when it is not above the
		// scan activity.
		resultActivity.activity.finish();
	}
}
