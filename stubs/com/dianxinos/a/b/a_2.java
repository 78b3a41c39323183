package com.dianxinos.a.b;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the vendor SDK's environment helper (com.dianxinos.a.b.a_2), which no registry
 * serves. k answers the app's version name and l its version code, read from the package manager;
 * nothing is sent.
 */
public final class a_2 {
    private a_2() {
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String k(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : String.valueOf(info.versionName);
    }

    public static String l(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }
}
