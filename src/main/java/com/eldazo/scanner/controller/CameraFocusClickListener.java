/*
 * Handles a click on the scan camera screen by asking its camera to focus; cameraApi is read from
 * the screen on each click, so a camera replaced later is the one that focuses.
 */
package com.eldazo.scanner.controller;

import android.view.View;

/**
 * Listener for a click that triggers the camera focus.
 */
class CameraFocusClickListener implements View.OnClickListener
{
	final ScanCameraActivity cameraScreen;

	/**
	 * Instantiates a new camera focus click listener.
	 * 
	 * @param cameraScreen
	 *            the outer instance controller
	 */
	CameraFocusClickListener(final ScanCameraActivity cameraScreen)
	{
		this.cameraScreen = cameraScreen;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(final View view)
	{
		// There is no null check here, unlike the zoom listener, so cameraApi must be set before
		// clicks arrive.
		cameraScreen.cameraApi.triggerFocus();
	}
}
