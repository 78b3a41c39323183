package com.milelia.rec.screen.main.recorder.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import com.milelia.rec.screen.SplashActivity;
import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.media.ScreenRecorder;
import com.milelia.rec.screen.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    @Test
    public void shakeWhileRecordingStopsItOnlyWhenTheSettingIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestStorage.mount();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);

        AppSettings.hideCameraGuide();
        Robolectric.buildActivity(SplashActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        // Encoding starts (the capture device is the host's part), and the engine reports it:
        // the bubble then listens for shakes.
        ScreenRecorder.getInstance(app).loadAudioSource();
        int listeners = shadowSensors.getListeners().size();
        RecorderManager.getInstance(app).onStarted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listeners + 1, shadowSensors.getListeners().size());
        FloatingWindowManager bubble = FloatingWindowManager.getInstance(app);
        assertTrue(bubble.isRecordingActive());

        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        // A jolt of 17 m/s² is no shake.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{17, 9.8f, 0}).build());
        assertTrue(bubble.isRecordingActive());

        // With shake-to-stop off, a shake leaves the recording running.
        AppSettings.setOverlaySettingsShown(false);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-2, 9.8f, 0}).build());
        assertTrue(bubble.isRecordingActive());

        AppSettings.setOverlaySettingsShown(true);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 19}).build());
        assertFalse(bubble.isRecordingActive());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }
}
