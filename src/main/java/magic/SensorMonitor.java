/*
 * Keeps one proximity sensor registration in static state: initSensors registers the shared
 * listener once, and releaseSensors unregisters it and clears the manager so a later init
 * registers again. Readings are only logged.
 */
package magic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the proximity sensor while the charging screen shows.
 */
public class SensorMonitor {

    private static SensorManager sensorManager;
    /**
     * One shared instance, so unregisterListener removes exactly what registerListener added.
     */
    private static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            LogUtil.d("SensorMonitor", "proximity " + event.values[0]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void initSensors(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // Without a proximity sensor nothing is registered, yet the manager stays set, so
            // further init calls do nothing until release.
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public static void releaseSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
            sensorManager = null;
        }
    }
}
