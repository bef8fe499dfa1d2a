/*
 * Derives pitch and roll in degrees from paired accelerometer and magnetic-field readings. Each
 * event stores a copy of its values. Once both are present, a rotation matrix is built, remapped
 * to the current display rotation and turned into orientation angles, which are written to the
 * inherited pitch and roll fields. Both stored readings are then cleared, so the next result needs
 * one fresh reading of each sensor. One instance is shared through getInstance.
 */
package com.eldazo.scanner.common.widget.sensor.provider;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Surface;

import com.eldazo.scanner.common.widget.sensor.SensorProvider;

import java.util.Arrays;
import java.util.List;

public class FusedOrientationSensor extends SensorProvider
{
	/**
	 * Created on the first getInstance call and never reset in this class.
	 */
	private static SensorProvider instance = null;

	private float[] accelerometerValues;

	private float[] magneticValues;

	/**
	 * The 4x4 buffers are reused on every event; getRotationMatrix and remapCoordinateSystem
	 * accept arrays of either 9 or 16 elements.
	 */
	private float[] rotationMatrix = new float[16];

	private float[] remappedMatrix = new float[16];

	private float[] inclinationMatrix = new float[16];

	private float[] orientationAngles = new float[3];

	private FusedOrientationSensor(Activity activity)
	{
		super(activity);
	}

	public static SensorProvider getInstance(Activity activity)
	{
		if (instance == null)
		{
			instance = new FusedOrientationSensor(activity);
		}

		return instance;
	}

	@Override
	protected List<Integer> getSensorTypes()
	{
		return Arrays.asList(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
	}

	@Override
	protected void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			// Cloned because the platform may reuse an event's values array for later events.
			this.accelerometerValues = event.values.clone();
		}

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
		{
			this.magneticValues = event.values.clone();
		}

		if (this.accelerometerValues == null || this.magneticValues == null)
		{
			return;
		}

		// getRotationMatrix returns false when the readings are unusable, for example in free
		// fall. Both stored readings are then kept, so the next event of either type retries with
		// one new and one old reading.
		if (!SensorManager.getRotationMatrix(this.rotationMatrix, this.inclinationMatrix, this.accelerometerValues, this.magneticValues))
		{
			return;
		}

		// remap the device axes to the current display rotation
		switch (this.displayRotation)
		{
		case Surface.ROTATION_90:
			SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, this.remappedMatrix);
			break;
		case Surface.ROTATION_180:
			SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, this.remappedMatrix);
			break;
		case Surface.ROTATION_270:
			SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, this.remappedMatrix);
			break;
		default:
			SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, this.remappedMatrix);
			break;
		}

		SensorManager.getOrientation(this.remappedMatrix, this.orientationAngles);

		// getOrientation yields radians, with index 1 as pitch and index 2 as roll. For example,
		// 0.5236 rad * 180 / π ≈ 30 degrees. Roll's sign is inverted.
		this.pitch = (float) (this.orientationAngles[1] * 180.0F / Math.PI);
		this.roll = -(float) (this.orientationAngles[2] * 180.0F / Math.PI);

		// Clearing means one new reading from each sensor is needed before the next update.
		this.accelerometerValues = null;
		this.magneticValues = null;
	}
}
