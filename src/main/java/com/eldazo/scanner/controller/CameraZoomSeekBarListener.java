/*
 * Seek bar listener that passes each new progress value to the scan camera screen's camera as its
 * zoom level; only progress changes matter, and touch start and stop are ignored.
 */
package com.eldazo.scanner.controller;

import android.widget.SeekBar;

/**
 * Listener for when the zoom seek bar is moved. Update the zoom value for the
 * camera.
 */
@SuppressWarnings("deprecation")
class CameraZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final ScanCameraActivity cameraScreen;

	/**
	 * Instantiates a new camera zoom seek bar listener.
	 * 
	 * @param cameraScreen
	 *            the outer instance controller
	 */
	CameraZoomSeekBarListener(final ScanCameraActivity cameraScreen)
	{
		this.cameraScreen = cameraScreen;
	}

	@Override
	public void onStopTrackingTouch(final SeekBar bar)
	{
		// Unused.
	}

	@Override
	public void onStartTrackingTouch(final SeekBar bar)
	{
		// Unused.
	}

	/**
	 * Fires for user drags and for programmatic progress changes, so the camera zoom follows
	 * either source.
	 */
	@Override
	public void onProgressChanged(final SeekBar bar, final int zoom, final boolean userInitiated)
	{
		// The bar can move while no camera is open; zoom changes are dropped then.
		if (cameraScreen.cameraApi != null)
		{
			// The progress value is used unchanged as the zoom level, so the bar's range is the
			// zoom range the camera receives: progress 5 becomes setZoom(5).
			cameraScreen.cameraApi.setZoom(zoom);
		}
	}
}
