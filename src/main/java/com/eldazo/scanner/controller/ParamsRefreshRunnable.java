package com.eldazo.scanner.controller;

/**
 * Pending job that recomputes the zoom level.
 */
class ParamsRefreshRunnable implements Runnable
{
	final BaseActivity controller;

	/**
	 * Instantiates a new params refresh runnable.
	 * 
	 * @param controller
	 *            the outer instance controller
	 */
	ParamsRefreshRunnable(final BaseActivity controller)
	{
		this.controller = controller;
	}

	@Override
	public void run()
	{
		// Only zoomLevel is recomputed here, unlike RefreshRunnable, which also recomputes
		// fallbackZoom.
		controller.zoomLevel = controller.adjustZoom(controller.zoomLevel);
	}
}
