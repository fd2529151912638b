/*
 * Reports display rotation changes to one listener, using accelerometer events only as a trigger
 * to re-read the default display's rotation. The constructor resolves the window and sensor
 * services. startMonitor registers the sensor listener and stopMonitor unregisters it. The
 * callback compares each reading with the last value it forwarded and passes on only changes.
 */
package com.hpplay.sdk.source.usb;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.hpplay.sdk.source.log.SourceLog;

public class RotationMonitor {
    private static final String TAG = "ScreenRotationMonitor";
    private SensorManager sensorManager;
    private int sensorType;
    private Context context;
    private WindowManager windowManager;
    private RotationListener rotationListener;
    /**
     * -1 is outside the rotation values a display reports, so the first reading after construction
     * is always forwarded.
     */
    private int lastRotation = -1;

    public RotationMonitor(Context context,RotationListener rotationListener) {
        this.context = context;
        SourceLog.i(TAG, "============initRotationSensor");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The sensor manager is fetched only when the window service exists; otherwise it stays
        // null and startMonitor and stopMonitor do nothing.
        if (windowManager != null) {
            // 传感器管理器
            sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            sensorType = Sensor.TYPE_ACCELEROMETER;
        }
        this.rotationListener = rotationListener;
    }

    public interface RotationListener {

        void onRotationChanged(int rotation);
    }


    public void stopMonitor() {
        SourceLog.i(TAG, "stopMonitor...");
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
    }

    public void startMonitor() {
        SourceLog.i(TAG, "startMonitor...");
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(sensorType),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Rotation comes from the display, not from the acceleration values. With a listener
            // set, display readings 0, 0, 1 forward 0 and then 1.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    // lastRotation changes only when a listener is set, so with a null listener
                    // every change is ignored and nothing is remembered.
                    if (rotationListener != null && lastRotation != rotation) {
                        rotationListener.onRotationChanged(rotation);
                        lastRotation = rotation;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
