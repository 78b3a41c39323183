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
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.media.ScreenDevice;
import com.milelia.rec.screen.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/**
 * These shadows stand in for projection, surface codec and EGL, so a recording can run without
 * hardware.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDevice.ShadowProjection.class, ScreenDevice.ShadowSurfaceCodec.class,
        ScreenDevice.ShadowEncoderEgl.class})
public class ShakeDetectorTest {

    @Test
    public void shakeWhileRecordingStopsItOnlyWhenTheSettingIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenDevice.install(app);
        TestStorage.mount();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);

        AppSettings.hideCameraGuide();
        // A countdown of 0 makes recording start without waiting for a timer.
        MediaSettings.getInstance(app).setRecordCountdown(0);
        Robolectric.buildActivity(SplashActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        // Recording starts on the capture device (ScreenDevice), and the engine reports it: the
        // bubble then listens for shakes.
        int listeners = shadowSensors.getListeners().size();
        RecorderManager.getInstance(app).startRecord();
        ScreenDevice.grantConsent(app);
        // The engine reports from another thread. The loop therefore advances the looper and also
        // sleeps in real time, up to 300 rounds of 50 ms looper time and 20 ms real time.
        for (int i = 0; i < 300 && shadowSensors.getListeners().size() == listeners; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Exactly one new sensor listener, the bubble's, appears once recording is live.
        assertEquals(listeners + 1, shadowSensors.getListeners().size());
        FloatingWindowManager bubble = FloatingWindowManager.getInstance(app);
        assertTrue(bubble.isRecordingActive());

        // A reading of gravity alone on y stands for the device at rest.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        // A jolt of 17 m/s² is no shake.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{17, 9.8f, 0}).build());
        assertTrue(bubble.isRecordingActive());

        // With shake-to-stop off, a shake leaves the recording running.
        AppSettings.setShakeToStopEnabled(false);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-2, 9.8f, 0}).build());
        assertTrue(bubble.isRecordingActive());

        AppSettings.setShakeToStopEnabled(true);
        // A resting reading again, so the next reading jumps from rest and not from the -2 before
        // it.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 19}).build());
        assertFalse(bubble.isRecordingActive());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Stopping by shake vibrates for 100 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // The recorder is a singleton, so it is released to keep its state out of later tests.
        RecorderManager.getInstance(app).release();
    }
}
