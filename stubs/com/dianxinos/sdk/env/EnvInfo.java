package com.dianxinos.sdk.env;

import android.content.Context;

import com.dianxinos.a.b.a_2;

/**
 * Stand-in for the vendor SDK's EnvInfo, which no registry serves: the primary info is the app's
 * version name, the secondary its version code. Nothing is sent.
 */
public final class EnvInfo {
    private EnvInfo() {
    }

    public static String getPrimaryInfo(Context context) {
        return a_2.k(context);
    }

    public static String getSecondaryInfo(Context context) {
        return a_2.l(context);
    }
}
