package com.eldazo.scanner.controller;

import com.eldazo.msco.R;

/**
 * Task that switches the auto zoom button on and updates the zoom controls.
 */
class ResetZoomRunnable implements Runnable
{
	final ScanCameraActivity owner;

	/**
	 * Instantiates a new reset zoom runnable.
	 * 
	 * @param owner
	 *            the outer instance controller
	 */
	ResetZoomRunnable(final ScanCameraActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Touches views, so this must be posted to the UI thread; the icon is set to on whatever
		// autoZoomOn holds.
		owner.autoZoomButton.setImageResource(R.drawable.btn_zoom_on);

		owner.showZoomControls(owner.autoZoomOn);
	}
}
