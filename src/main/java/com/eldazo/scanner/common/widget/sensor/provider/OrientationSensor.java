/*
 * Reads pitch and roll directly from the platform orientation sensor, whose values are already in
 * degrees. It then adjusts them for the current display rotation so they follow the screen rather
 * than the device's natural axes. At ROTATION_0 the values stay as reported. One shared instance
 * is handed out by getInstance.
 */
package com.eldazo.scanner.common.widget.sensor.provider;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.Surface;

import com.eldazo.scanner.common.widget.sensor.SensorProvider;

import java.util.Arrays;
import java.util.List;

public class OrientationSensor extends SensorProvider
{
	private static SensorProvider instance = null;

	private float savedPitch;

	private OrientationSensor(Activity activity)
	{
		super(activity);
	}

	public static SensorProvider getInstance(Activity activity)
	{
		if (instance == null)
		{
			instance = new OrientationSensor(activity);
		}

		return instance;
	}

	@Override
	protected List<Integer> getSensorTypes()
	{
		return Arrays.asList(Sensor.TYPE_ORIENTATION);
	}

	@Override
	protected void onSensorChanged(SensorEvent event)
	{
		// values[1] is pitch and values[2] is roll, both in degrees; values[0], the azimuth, is
		// not read.
		this.pitch = event.values[1];
		this.roll = event.values[2];

		switch (this.displayRotation)
		{
		// Axes swap: new pitch is minus old roll, new roll is old pitch. savedPitch only holds the
		// value during the swap.
		case Surface.ROTATION_90:
			savedPitch = pitch;
			pitch = -roll;
			this.roll = savedPitch;
			
			// The fold keeps roll within -90..90 and moves the excess into pitch. For example,
			// roll 120 with pitch 10 becomes roll 60 (180 - 120) and pitch -190 (-10 - 180).
			if (roll > 90) 
		    { 
		      roll = 180 - roll; 
		      pitch = -pitch - 180; 
		    } 
		    else if (roll < -90) 
		    { 
		      roll = -roll - 180; 
		      pitch = 180 - pitch; 
		    }

			break;
		case Surface.ROTATION_180:
			// On an upside-down display both angles only change sign.
			this.pitch = -this.pitch;
			this.roll = -this.roll;

			break;
		// Sign flip first, then the same swap and fold as for ROTATION_90.
		case Surface.ROTATION_270:
			this.pitch = -this.pitch;
			this.roll = -this.roll;
			
			savedPitch = pitch;
			pitch = -roll;
			this.roll = savedPitch;
			
			if (roll > 90) 
		    { 
		      roll = 180 - roll; 
		      pitch = -pitch - 180; 
		    } 
		    else if (roll < -90) 
		    { 
		      roll = -roll - 180; 
		      pitch = 180 - pitch; 
		    }
			break;
		default:
			break;
		}
	}
}
