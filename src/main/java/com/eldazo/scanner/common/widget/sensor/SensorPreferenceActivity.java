/*
 * Shows the sensor preference screen built from R.xml.preference_sensor and accepts every change
 * to its "preference_sensor" entry, so the chosen value is stored. The two public keys are the
 * enum constant names of SensorType, "ORIENTATION" and "ACCELEROMETER", since SensorType does not
 * override toString.
 */
package com.eldazo.scanner.common.widget.sensor;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.eldazo.msco.R;

public class SensorPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
    public static final String orientationKey = SensorType.ORIENTATION.toString();

    public static final String accelerometerKey = SensorType.ACCELEROMETER.toString();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_sensor);
        // findPreference returns null if the XML lacks this key, and the call would then throw.
        findPreference("preference_sensor").setOnPreferenceChangeListener(this);
    }

    /**
     * Every choice is accepted and saved.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // Returning true lets the framework persist newValue; returning false would discard it.
        return true;
    }
}
