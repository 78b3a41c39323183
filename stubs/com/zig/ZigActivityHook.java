package com.zig;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the com.zig SDK's activity hook, which no registry serves: it logs the activity it
 * is given and does nothing else.
 */
public final class ZigActivityHook {
    private ZigActivityHook() {
    }

    public static void attach(Activity activity) {
        Log.d("ZigActivityHookStub", "attach " + activity.getClass().getSimpleName());
    }
}
