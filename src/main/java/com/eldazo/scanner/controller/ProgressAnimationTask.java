/*
 * Runnable on ScanCameraActivity whose direction between runs is kept in the screen's shared
 * zoomingIn flag.
 */
package com.eldazo.scanner.controller;

/**
 * One auto-zoom step: moves the zoom seek bar one step up until a third of the maximum zoom, then
 * down to zero and up again, and schedules the next step while auto zoom is on.
 */
class ProgressAnimationTask implements Runnable
{
	final ScanCameraActivity owner;

	ProgressAnimationTask(final ScanCameraActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// cameraApi is used without a null check, so it must be set when this runs; a maximum zoom
		// of 0 means no step is taken.
		int maxZoom = owner.cameraApi.getMaxZoom();
		if (maxZoom > 0)
		{
			int zoom = owner.cameraApi.getZoom();
			// Example: with maxZoom 30 the limit is 10, so the progress runs 9 down to 0, then 1
			// up to 10, and repeats. With maxZoom below 3 the limit is 0, so every step goes down.
			if (zoom >= maxZoom / 3)
			{
				owner.zoomingIn = false;
			}
			else if (zoom == 0)
			{
				owner.zoomingIn = true;
			}
			// Only the bar's progress is set here, and cameraApi.setZoom is never called directly.
			owner.zoomSeekBar.setProgress(owner.zoomingIn ? zoom + 1 : zoom - 1);
			owner.showZoomControls(owner.autoZoomOn);
		}
	}
}
