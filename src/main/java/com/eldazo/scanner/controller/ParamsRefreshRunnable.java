package com.eldazo.scanner.controller;

/**
 * Pending job that refreshes the sound alert setting.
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
		// Only soundAlarm is refreshed here, unlike RefreshRunnable, which also refreshes
		// vibrateAlarm.
		controller.soundAlarm = controller.refreshSoundAlarm(controller.soundAlarm);
	}
}
