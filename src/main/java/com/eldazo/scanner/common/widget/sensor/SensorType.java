/*
 * Lists the two sensor choices, each holding string resource ids for a title, a summary and a
 * sensor label, and maps each choice to the shared SensorProvider that reads it. ORIENTATION reads
 * the platform orientation sensor, while ACCELEROMETER uses the provider that combines
 * accelerometer and magnetic-field readings.
 */
package com.eldazo.scanner.common.widget.sensor;

import android.app.Activity;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.widget.sensor.provider.FusedOrientationSensor;
import com.eldazo.scanner.common.widget.sensor.provider.OrientationSensor;

public enum SensorType
{
    ORIENTATION(R.string.orientation, R.string.orientation_summary, R.string.orientation_sensor),
    ACCELEROMETER(R.string.accelerometer, R.string.accelerometer_summary, R.string.accelerometer_sensor);

    private int titleRes;

    private int summaryRes;

    private int sensorRes;

    private SensorType(int titleRes, int summaryRes, int sensorRes)
    {
        this.titleRes = titleRes;
        this.sensorRes = sensorRes;
        this.summaryRes = summaryRes;
    }

    /**
     * Each provider's getInstance returns a process-wide singleton, so the activity passed here is
     * used only on the first call for each type. Later calls return the instance built with that
     * earlier activity.
     */
    public SensorProvider createProvider(Activity activity)
    {
        switch (this)
        {
        case ORIENTATION:
            return OrientationSensor.getInstance(activity);
        case ACCELEROMETER:
            return FusedOrientationSensor.getInstance(activity);
        default:
            return null;
        }
    }
}
