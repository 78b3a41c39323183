package com.usertrack.core;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the com.usertrack user-tracking SDK, which no registry serves: it keeps and logs
 * the activity lifecycle and touches it is given ("resume:Name", "pause:Name", "touch:Name") and
 * sends nothing.
 */
public final class UserTracker {
    private static final String TAG = "UserTrackerStub";
    /** What the app reported, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private UserTracker() {
    }

    private static void keep(String what, Activity activity) {
        String event = what + ":" + activity.getClass().getSimpleName();
        events.add(event);
        Log.d(TAG, event);
    }

    public static void onResume(Activity activity) {
        keep("resume", activity);
    }

    public static void onPause(Activity activity) {
        keep("pause", activity);
    }

    public static void onTouch(MotionEvent event, Activity activity) {
        keep("touch", activity);
    }
}
