package com.google.android.a.g;

import org.xmlpull.v1.XmlPullParser;

public final class i {


    public static boolean a(XmlPullParser parser, String name) {
        try {
            return parser.getEventType() == XmlPullParser.END_TAG && name.equals(parser.getName());
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }


    public static boolean b(XmlPullParser parser, String name) {
        try {
            return parser.getEventType() == XmlPullParser.START_TAG && name.equals(parser.getName());
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public static String a(String tag) {
        return tag.replaceFirst("^.*:", "");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
