package com.dianxinos.a.a;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the vendor SDK's id source (com.dianxinos.a.a.e), which no registry serves. It
 * answers the device's Android id and contacts nothing.
 */
public final class e {
    private e() {
    }

    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
