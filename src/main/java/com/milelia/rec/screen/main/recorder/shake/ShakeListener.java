/*
 * Stops screen recording when the accelerometer detects a shake. Each reading is compared per axis
 * with the previous reading stored in ShakeDetector; a jump of 18 or more on any axis while
 * recording counts as a shake. If the shake setting is on, the manager stops recording, the
 * analytics event is logged and the phone vibrates briefly. After a shake the stored readings are
 * zeroed; otherwise the new reading becomes the baseline.
 */
package com.milelia.rec.screen.main.recorder.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.ScreenUtils;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.util.RecordLog;

/**
 * 监听手机摇晃
 */

final class ShakeListener implements SensorEventListener {
    /**
     * Threshold for the change on one axis between consecutive readings, in the accelerometer's
     * units of m/s².
     */
    public static final int SHAKE_TIME = 18;

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        float tempx = values[0];
        float tempy = values[1];
        float tempz = values[2];
        // Deltas are computed before the type and recording checks, but are used only when both
        // pass.
        float absX = Math.abs(tempx - ShakeDetector.lastX);
        float absY = Math.abs(tempy - ShakeDetector.lastY);
        float absZ = Math.abs(tempz - ShakeDetector.lastZ);

        // While not recording, baselines are not updated, so the first reading after recording
        // starts is compared with older values.
        if (sensorType == Sensor.TYPE_ACCELEROMETER && FloatingWindowManager
                .getInstance(DuRecorderApplication.getAppContext()).isRecordingActive()) {
            // Example: last X 2 and new X 21 give a change of 19, which meets the threshold of 18.
            if (absX >= SHAKE_TIME || absY >= SHAKE_TIME || absZ >= SHAKE_TIME) {
                RecordLog.logInfo(ShakeDetector.TAG, "摇一摇结束录屏: x=" + tempx + " sLastX=" + ShakeDetector.lastX + " " +
                        "y=" + tempy + " sLastY=" + ShakeDetector.lastY + " z=" + tempz + " sLastZ=" + ShakeDetector.lastZ);
                // With the setting off, a shake is still logged and the baselines are still reset,
                // but recording continues.
                if (AppSettings.isShakeToStopEnabled()) {
                    FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).stopRecording();
                    ShakeDetector.stopRecordFromShake();
                    ScreenUtils.vibrateBriefly(DuRecorderApplication.getAppContext());
                }
                // Zeroed baselines mean the next reading is compared with 0; a device at rest
                // showing about 9.8 on one axis stays under 18.
                ShakeDetector.lastX = 0;
                ShakeDetector.lastY = 0;
                ShakeDetector.lastZ = 0;
            } else {
                // Readings below the threshold become the new baseline, so gradual changes never
                // add up to a shake.
                ShakeDetector.lastX = tempx;
                ShakeDetector.lastY = tempy;
                ShakeDetector.lastZ = tempz;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
