/*
 * Checks that the accelerometer-type SensorProvider reports ScanPosition.TOP when the device is
 * held upright. Both an accelerometer and a magnetic-field sensor are registered with
 * Robolectric's sensor manager before the provider is created. Readings are then pushed straight
 * to registered listeners through ShadowSensorManager. The test's ScanPositionListener keeps only
 * the last position it is given.
 */
package com.eldazo.scanner.common.widget.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.eldazo.scanner.api.service.ScanPositionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorProviderTest {

    @Test
    public void deviceStoodUprightGivesTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors exist before createProvider runs, and isSupported must report true with
        // them in place.
        sensors.addSensor(accelerometer);
        sensors.addSensor(compass);
        // A one-slot array lets the anonymous listener store the position it is given.
        ScanPosition[] moved = new ScanPosition[1];

        SensorProvider provider = SensorType.ACCELEROMETER.createProvider(activity);
        assertTrue(provider.isSupported());
        provider.setListener(new ScanPositionListener() {
            @Override public void onMove(ScanPosition position, float pitch, float roll) { moved[0] = position; }
            @Override public void onEnabledChanged(boolean enabled) { }
        });
        // gravity along the device's y axis: held upright, top edge up
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 9.81f, 0}).build());
        // The compass reading is sent after the gravity one. Only the position reported by the end
        // of both events is checked.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] {0, 20, -40}).build());

        assertEquals(ScanPosition.TOP, moved[0]);
    }
}
