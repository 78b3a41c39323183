package com.milelia.rec.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.usertrack.core.UserTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen that forgets its alias. */
    public static class NoAliasActivity extends BaseActivity {
        /**
         * An empty alias is refused just like null.
         */
        @Override
        public String getActivityAlias() {
            return "";
        }
    }

    @Test
    public void quitBroadcastFinishesRunningActivity() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(activity.isQuitRequested());

        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("com.milelia.rec.screen.action.QUIT_APP"));
        // Local broadcasts are delivered through the main Looper, so the queue must be drained
        // before asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue(activity.isQuitRequested());
    }

    @Test
    public void reportsPageToTrackerAndRefusesScreenWithoutAlias() {
        // events is static and outlives other tests. Clearing it makes index 0 this test's resume.
        UserTracker.events.clear();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // setup() leaves the activity resumed, and pause() adds the second event.
        controller.pause();
        assertEquals("resume:WelcomeActivity", UserTracker.events.get(0));
        assertEquals("pause:WelcomeActivity", UserTracker.events.get(1));

        try {
            // create() alone is enough to reach the alias check.
            Robolectric.buildActivity(NoAliasActivity.class).create();
            fail("created a screen without an alias");
        } catch (IllegalStateException expected) {
            assertEquals("Must not be return null or empty string for getActivityAlias()", expected.getMessage());
        }
    }
}
