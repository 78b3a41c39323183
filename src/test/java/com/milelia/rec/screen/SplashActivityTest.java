package com.milelia.rec.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.milelia.rec.screen.main.HomeActivity;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void freshProcess() {
        AppState.reset();
    }

    /**
     * Splash finishes during create() and starts the next screen from there. Idling runs posted
     * work before the started activity is read.
     */
    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesFirstRunToGuideThenShowsBubbleThenOpensVideosTab() {
        Application app = RuntimeEnvironment.getApplication();

        // On a first run the guide has not been dismissed, so the guide screen comes first.
        Intent first = launch();
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());

        // Marks the guide as seen. The next launch shows the floating bubble and a notification
        // instead.
        AppSettings.hideCameraGuide();
        assertFalse(FloatingWindowManager.getInstance(app).isCenterVisible());
        launch();
        assertTrue(FloatingWindowManager.getInstance(app).isCenterVisible());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());

        // The saved state persists between launches within this test, so the third launch goes to
        // HomeActivity.
        Intent home = launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // -1 is returned only when the "tab" extra is missing.
        assertEquals(0, home.getIntExtra("tab", -1));
    }
}
