/*
 * Typed get and put wrappers over a SharedPreferences that subclasses supply through
 * createPreferences. getPreferences caches the first instance while caching is on, which is the
 * default. Every put opens an editor, writes one key and calls apply(). The new value is visible
 * to readers at once, while the disk write happens asynchronously.
 */
package com.milelia.rec.screen.settings;

import android.content.SharedPreferences;

public abstract class PrefsBase {
    private SharedPreferences preferences;

    private SharedPreferences getPreferences() {
        // When a subclass turns caching off, the cached reference is dropped and a fresh instance
        // is fetched on every access.
        if (!isCacheEnabled()) {
            preferences = null;
            return createPreferences();
        }

        // Created lazily on first access and reused from then on.
        if (preferences == null) {
            preferences = createPreferences();
        }
        return preferences;
    }

    protected boolean isCacheEnabled() {
        return true;
    }

    protected abstract SharedPreferences createPreferences();

    /**
     * Each getter returns defValue when the key is absent. Reading a key stored under a different
     * type throws ClassCastException.
     */
    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }
}
