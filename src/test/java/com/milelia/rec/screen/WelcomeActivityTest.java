package com.milelia.rec.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.ScreenUtils;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void freshProcess() {
        AppState.reset();
    }

    /**
     * Every way out must finish with the slide-out-left animation. After the main queue drains,
     * the bubble and a notification must be showing.
     */
    private static void assertClosedWithBubbleAndNotification(WelcomeActivity activity) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(activity.isFinishing());
        // Leaving must use the slide-out-left exit animation.
        assertEquals(R.anim.durec_slide_out_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatingWindowManager.getInstance(app).isCenterVisible());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void guideScaledToScreenAndGotItClosesIt() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        int height = ScreenUtils.getScreenHeight(activity);
        View mobile = activity.findViewById(R.id.mobile);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mobile.getLayoutParams();
        // The image is 0.83229166 of the screen height and its top margin 0.11510417, both
        // truncated by (int). For a 1000 px screen that gives 832 and 115.
        assertEquals((int) (0.83229166F * height), lps.height);
        assertEquals((int) (height * 0.11510417F), lps.topMargin);

        activity.findViewById(R.id.gotItBtn).performClick();
        assertClosedWithBubbleAndNotification(activity);
    }

    @Test
    public void swipeLeftClosesIt() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        // From x 600 to 100 over 40 ms while y drifts only 10 px: a mostly horizontal leftward
        // swipe.
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 505, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 510, 0));
        assertClosedWithBubbleAndNotification(activity);
    }

    @Test
    public void backClosesIt() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.onBackPressed();
        assertClosedWithBubbleAndNotification(activity);
    }
}
