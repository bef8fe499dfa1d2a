package com.eldazo.scanner.controller;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

/**
 * Listener for when the application update button is clicked. Show the update
 * page.
 */
class MarketLauncher implements View.OnClickListener
{
	final MscoMenuMoreActivity menuActivity;

	/**
	 * Instantiates a new market launcher.
	 * 
	 * @param menuActivity
	 *            the outer instance controller
	 */
	MarketLauncher(final MscoMenuMoreActivity menuActivity)
	{
		this.menuActivity = menuActivity;
	}

	@Override
	public void onClick(final View view)
	{
		// Only a stored "Y" opens the store; a missing preference defaults to "N" and shows the
		// version message.
		if (CommonUtil.getPrefString(menuActivity.context, "MarketVersion", "N").equals("Y"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The store page is addressed through the market: scheme by this app's own package
			// name.
			intent.setData(Uri.parse("market://details?id=" + menuActivity.context.getPackageName()));
			menuActivity.activity.startActivity(intent);
		}
		else
		{
			Toast.makeText(menuActivity.activity, menuActivity.getText(R.string.menu_title_ver_info_desc2), Toast.LENGTH_SHORT).show();
		}
	}
}
