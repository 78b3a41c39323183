package com.milelia.rec.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.milelia.rec.screen.settings.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DuRecorderApplicationTest {

    /**
     * The Application's onCreate leaves state in process-wide singletons. Resetting afterwards
     * keeps later tests from inheriting it.
     */
    @After
    public void freshProcess() {
        AppState.reset();
    }

    @Test
    public void startsExecutorAnalyticsDaemonAliveAlarmAndSavedLanguage() {
        DuRecorderApplication app = (DuRecorderApplication) RuntimeEnvironment.getApplication();
        // The Application ran onCreate before the test. These are the settings it passed at
        // analytics start.
        assertEquals("YOUR_ANALYTICS_KEY", com.a.a.a_2.settings.get("key"));
        assertEquals("default", com.a.a.a_2.settings.get("channel"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Twelve hours: 12 × 60 × 60 × 1000 = 43,200,000 ms.
        assertEquals(12 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // The alarm sends action_pasta_alive to DuReceiver, the action DaemonServiceTest shows
        // restarts the daemon.
        Intent alive = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("action_pasta_alive", alive.getAction());
        assertEquals(DuReceiver.class.getName(), alive.getComponent().getClassName());

        AppSettings.setAppLanguage("Deutsch");
        // onCreate runs a second time so the saved language is applied. "Deutsch" must yield
        // locale "de".
        app.onCreate();
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
    }
}
