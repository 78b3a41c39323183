package com.zig;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the com.zig SDK's entry point, which no registry serves: it logs the activity it is
 * given and does nothing else.
 */
public final class ZikZak {
    private ZikZak() {
    }

    public static void init(Activity activity) {
        Log.d("ZikZakStub", "init " + activity.getClass().getSimpleName());
    }
}
