package com.dianxinos.a.a;

import android.content.Context;

/**
 * Stand-in for the vendor SDK's id source (com.dianxinos.a.a.e), which no registry serves. It
 * answers a fixed local id and contacts nothing.
 */
public final class e {
    private e() {
    }

    public static String a(Context context) {
        return "local";
    }
}
