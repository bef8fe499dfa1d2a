/*
 * Replaces the scanner's soundAlarm with whatever refreshSoundAlarm returns for its current value;
 * the scanner is reached through the callback's task.
 */
package com.eldazo.scanner.controller;

/**
 * Runnable that refreshes the sound alert setting after a scan result was saved.
 */
class SoundAlarmRefreshRunnable implements Runnable
{
	/**
	 * Read when run executes, so the scanner used is whichever one listener.task holds at that
	 * moment.
	 */
	final SuccessCallback listener;

	/**
	 * Instantiates a new sound alarm refresh runnable.
	 * 
	 * @param listener
	 *            the listener
	 */
	SoundAlarmRefreshRunnable(final SuccessCallback listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// Posted to the UI thread by SuccessCallback; only the soundAlarm of the saving scanner
		// changes.
		listener.task.scanner.soundAlarm = listener.task.scanner.refreshSoundAlarm(listener.task.scanner.soundAlarm);
	}
}
