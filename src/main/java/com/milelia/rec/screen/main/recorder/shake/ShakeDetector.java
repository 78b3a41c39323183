/*
 * Starts and stops shake detection on the default accelerometer. The sensor manager, the listener
 * and the last axis readings are static and shared with ShakeListener, which compares each new
 * reading against them.
 */
package com.milelia.rec.screen.main.recorder.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;

public class ShakeDetector {
    final static String TAG = ShakeDetector.class.getSimpleName();

    /**
     * Non-null only while the listener is registered; stop uses this to decide whether there is
     * anything to undo.
     */
    private static SensorManager sensorManager;
    /**
     * One shared listener instance, so unregistering here removes the same object that was
     * registered.
     */
    private static SensorEventListener listener = new ShakeListener();

    /**
     * x轴的变化值
     */
    static float lastX;

    /**
     * y轴的变化值
     */
    static float lastY;

    /**
     * z轴的变化值
     */
    static float lastZ;

    /**
     * 开始检测手机摇晃
     */
    public static void start() {
        // Stopping first keeps repeated start calls from registering the listener twice.
        stop();
        sensorManager = (SensorManager) DuRecorderApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Devices without an accelerometer get no listener, and the null manager makes a later
        // stop a no-op.
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sensorManager = null;
        }
    }

    public static void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
            sensorManager = null;
            // Baselines are zeroed only when a listener was registered, so the first reading after
            // the next start is compared against 0.
            lastX = 0;
            lastY = 0;
            lastZ = 0;
        }
    }

    /**
     * Only logs the analytics event; the recording itself is stopped by the caller.
     */
    static void stopRecordFromShake() {
        // 摇一摇结束录屏
        AnalyticsReporter.getInstance().logEvent("record_details", "record_stop", "shake");
    }
}
