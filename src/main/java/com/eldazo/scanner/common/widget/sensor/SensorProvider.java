/*
 * Watches device sensors and reports when the held position changes. setListener reads the display
 * rotation and registers one event listener for every sensor type the subclass names. Each event
 * goes first to the subclass, which updates pitch and roll, and then the base class sorts those
 * angles into a position. The last position is kept between events, so readings that stay in the
 * same zone cause no callback.
 */
package com.eldazo.scanner.common.widget.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.eldazo.scanner.api.service.ScanPositionListener;

import java.util.List;

/**
 * Base of the posture sensors. A subclass turns the events of its sensor types into pitch and
 * roll in degrees; this class maps them to a ScanPosition and tells the listener when it changes.
 */
public abstract class SensorProvider
{
	private final Activity activity;

	private final SensorManager sensorManager;

	private ScanPositionListener listener;

	/**
	 * Flat until a reading says otherwise, so the listener first hears of a standing position.
	 */
	private ScanPosition position = ScanPosition.FLAT;

	/**
	 * Degrees, written by the subclass in onSensorChanged just before updatePosition reads them in
	 * the same callback.
	 */
	protected float pitch;

	protected float roll;

	/**
	 * Surface.ROTATION_* of the display, read when the listener is set.
	 */
	protected int displayRotation;

	private final SensorEventListener eventListener = new SensorEventListener()
	{
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Order matters: the subclass must update pitch and roll before the position is worked
			// out from them.
			SensorProvider.this.onSensorChanged(event);
			updatePosition();
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	protected SensorProvider(Activity activity)
	{
		this.activity = activity;
		this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Every type listed must exist on the device for isSupported to pass, and setListener
	 * registers all of them.
	 */
	protected abstract List<Integer> getSensorTypes();

	protected abstract void onSensorChanged(SensorEvent event);

	/**
	 * True when the device has every sensor type this provider needs.
	 */
	public boolean isSupported()
	{
		// An empty type list loops zero times and counts as supported.
		for (int type : getSensorTypes())
		{
			if (sensorManager.getDefaultSensor(type) == null)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Registers for the sensor events; the listener gets the position each time it changes.
	 */
	public void setListener(ScanPositionListener listener)
	{
		this.listener = listener;
		// Rotation is read only here, so a display turned after registration keeps the old value
		// until setListener runs again.
		this.displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		for (int type : getSensorTypes())
		{
			// SENSOR_DELAY_UI asks for updates at a rate suited to the UI rather than the sensor's
			// fastest.
			sensorManager.registerListener(eventListener, sensorManager.getDefaultSensor(type), SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Pitch near -90 is standing on the bottom edge (top up), near 90 upside down; otherwise
	 * roll beyond 45 either way is standing on a side, and the rest is lying flat.
	 */
	private void updatePosition()
	{
		ScanPosition next;
		// The pitch tests come first, so pitch -60 with roll 70 gives TOP, not RIGHT; a pitch of
		// exactly -45 or 45 falls through to the roll tests.
		if (pitch < -45 && pitch > -135)
		{
			next = ScanPosition.TOP;
		}
		else if (pitch > 45 && pitch < 135)
		{
			next = ScanPosition.BOTTOM;
		}
		else if (roll > 45)
		{
			next = ScanPosition.RIGHT;
		}
		else if (roll < -45)
		{
			next = ScanPosition.LEFT;
		}
		else
		{
			next = ScanPosition.FLAT;
		}

		// The position is updated even with no listener set, so a listener added later hears only
		// of the next change.
		if (next != position)
		{
			position = next;
			if (listener != null)
			{
				listener.onMove(next, pitch, roll);
			}
		}
	}
}
