package com.eldazo.scanner.controller;

/**
 * Runnable that refreshes the sound and vibration alert settings of the scan screen.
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
		screen.soundAlarm = screen.refreshSoundAlarm(screen.soundAlarm);

		screen.vibrateAlarm = screen.refreshVibrateAlarm(screen.vibrateAlarm);
	}
}
