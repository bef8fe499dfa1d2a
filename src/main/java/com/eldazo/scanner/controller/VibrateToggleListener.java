package com.eldazo.scanner.controller;

import android.widget.CompoundButton;

import com.eldazo.scanner.common.util.CommonUtil;

/**
 * Listener for when the vibrate toggle button is clicked. Update the
 * vibrate state in preferences.
 */
class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final MscoMenuMoreActivity menuActivity;

	/**
	 * Instantiates a new vibrate toggle listener.
	 * 
	 * @param menuActivity
	 *            the outer instance controller
	 */
	VibrateToggleListener(final MscoMenuMoreActivity menuActivity)
	{
		this.menuActivity = menuActivity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton chkVibrate, final boolean isChecked)
	{
		// Writes the new checked state under "VibrateAlarm" on every change; unchecking stores
		// false rather than removing the key.
		CommonUtil.setPrefBoolean(menuActivity.context, "VibrateAlarm", isChecked);
	}
}
