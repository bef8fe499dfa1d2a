/*
 * Persists the More menu's sound switch: every toggle writes the new checked value as a boolean
 * preference through the menu activity's context, with no other side effect.
 */
package com.eldazo.scanner.controller;

import android.widget.CompoundButton;

import com.eldazo.scanner.common.util.CommonUtil;

/**
 * Listener for the sound switch of the More menu: stores its state under "SoundAlarm".
 */
class SoundAlarmCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final MscoMenuMoreActivity menuActivity;

	SoundAlarmCheckListener(final MscoMenuMoreActivity menuActivity)
	{
		this.menuActivity = menuActivity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton chkSound, final boolean isChecked)
	{
		// Runs on every state change, including setChecked calls made in code, because the
		// listener cannot tell those apart from user taps.
		CommonUtil.setPrefBoolean(menuActivity.context, "SoundAlarm", isChecked);
	}
}
