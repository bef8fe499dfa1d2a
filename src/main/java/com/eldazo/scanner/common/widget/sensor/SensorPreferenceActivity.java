package com.eldazo.scanner.common.widget.sensor;

import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SensorPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
    /**
     * Keys are the enum constant names, so renaming a constant orphans values already saved under
     * the old key.
     */
    public static final String orientationKey = SensorType.ORIENTATION.toString();

    public static final String accelerometerKey = SensorType.ACCELEROMETER.toString();

    /**
     * Every choice is accepted and saved.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        return true;
    }
}
