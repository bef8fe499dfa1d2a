package com.eldazo.scanner.controller;

/**
 * Runnable that recomputes both zoom values of the scan screen.
 */
class RefreshRunnable implements Runnable
{
	final ScanCameraActivity screen;

	/**
	 * Instantiates a new refresh runnable.
	 * 
	 * @param screen
	 *            the screen
	 */
	RefreshRunnable(final ScanCameraActivity screen)
	{
		this.screen = screen;
	}

	@Override
	public void run()
	{
		// Each value is recomputed by its own method and replaces only its own field.
		screen.zoomLevel = screen.adjustZoom(screen.zoomLevel);

		screen.fallbackZoom = screen.clampZoom(screen.fallbackZoom);
	}
}
