package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK (com.a.a.a_2), which no registry serves. It only keeps the
 * settings it is given and logs them; nothing is sent anywhere.
 */
public final class a_2 {
    private static final String TAG = "AnalyticsSdkStub";
    /** Everything the app configured, by setting name. */
    public static final Map<String, Object> settings = new LinkedHashMap<>();

    private a_2() {
    }

    private static void keep(String name, Object value) {
        settings.put(name, value);
        Log.d(TAG, name + "=" + value);
    }

    public static void a(Context context, String key) {
        keep("key", key);
    }

    public static void a(String token) {
        keep("token", token);
    }

    public static void a(boolean value) {
        keep("a", value);
    }

    public static void b(boolean value) {
        keep("b", value);
    }

    public static void c(boolean value) {
        keep("c", value);
    }

    public static void d(boolean value) {
        keep("d", value);
    }

    public static void a(String name, String value) {
        keep("param:" + name, value);
    }

    public static void b(String channel) {
        keep("channel", channel);
    }
}
