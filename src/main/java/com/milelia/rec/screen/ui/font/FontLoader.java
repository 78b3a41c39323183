package com.milelia.rec.screen.ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Loads the app's typefaces from assets by font type (the durecFontType attribute: 0 light,
 * 1 bold, 2 regular) and keeps each one once loaded.
 */
public final class FontLoader {

    private static final String[] FONT_FILES = {
            "fonts/light.ttf", "fonts/bold.ttf", "fonts/regular.ttf"
    };

    private static final SparseArray<Typeface> cache = new SparseArray<>();

    private FontLoader() {
    }

    /**
     * Synchronized so that two threads asking for the same type do not both load the asset.
     */
    public static synchronized Typeface getTypeface(Context context, int type) {
        Typeface typeface = cache.get(type);
        if (typeface == null) {
            // A type outside 0–2 throws ArrayIndexOutOfBoundsException. The application context is
            // used so the cache holds no Activity.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_FILES[type]);
            cache.put(type, typeface);
        }
        return typeface;
    }
}
