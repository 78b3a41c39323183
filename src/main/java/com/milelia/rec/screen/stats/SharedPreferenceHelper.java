package com.milelia.rec.screen.stats;

import android.content.Context;

/**
 * Writes the app's preferences through to disk: flush() blocks until the writes that apply()
 * queued for the "sp_durecorder" file are stored.
 */
public class SharedPreferenceHelper {
    private static SharedPreferenceHelper instance;

    private final Context context;

    private SharedPreferenceHelper(Context context) {
        this.context = context;
    }

    public static synchronized SharedPreferenceHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no Activity alive.
            instance = new SharedPreferenceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void flush() {
        // commit() on an empty editor changes nothing but waits for earlier apply() writes to this
        // file to reach disk.
        context.getSharedPreferences("sp_durecorder", Context.MODE_PRIVATE).edit().commit();
    }
}
