package com.google.android.a.g;

public final class f {

    public static boolean a(String mimeType) {
        return c(mimeType).equals("audio");
    }

    public static boolean b(String mimeType) {
        return c(mimeType).equals("video");
    }

    private static String c(String mimeType) {
        int indexOfSlash = mimeType.indexOf('/');
        if (indexOfSlash == -1) {
            throw new IllegalArgumentException("Invalid mime type: " + mimeType);
        }
        return mimeType.substring(0, indexOfSlash);
    }

}
