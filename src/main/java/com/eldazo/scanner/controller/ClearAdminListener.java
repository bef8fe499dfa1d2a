package com.eldazo.scanner.controller;

import android.view.View;

import com.eldazo.scanner.common.util.CommonUtil;

/**
 * Listener for when the admin remove button is clicked. Erase the admin
 * settings.
 */
class ClearAdminListener implements View.OnClickListener
{
	final MscoMenuMoreActivity menuActivity;

	/**
	 * Instantiates a new clear admin listener.
	 * 
	 * @param menuActivity
	 *            the outer instance controller
	 */
	ClearAdminListener(final MscoMenuMoreActivity menuActivity)
	{
		this.menuActivity = menuActivity;

	}

	@Override
	public void onClick(final View view)
	{
		// Stored as false, not removed, so later reads see an explicit non-admin value.
		CommonUtil.setPrefBoolean(menuActivity.context, "isMscoAdmin", false);

		// The refresh follows the write so the menu reflects the change.
		menuActivity.updateAdminVisibility();
	}
}
