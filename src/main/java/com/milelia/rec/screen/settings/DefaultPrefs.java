/*
 * Gives PrefsBase the app's private, fixed-name SharedPreferences file, looked up through the
 * application context on each createPreferences call.
 */
package com.milelia.rec.screen.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.milelia.rec.screen.DuRecorderApplication;

final class DefaultPrefs extends PrefsBase {
    @Override
    protected SharedPreferences createPreferences() {
        return DuRecorderApplication.getAppContext()
                .getSharedPreferences("sp_durecorder", Context.MODE_PRIVATE);
    }
}
