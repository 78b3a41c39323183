/*
 * Callback that MediaSettings invokes with the preferences and the changed key.
 */
package com.milelia.rec.screen.media;

import android.content.SharedPreferences;

public interface ProfileChangeListener {

    void onPreferenceChanged(SharedPreferences prefs, String key);
}
