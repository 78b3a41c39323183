/*
 * Handles a pick in the language dialog: when the chosen label differs from the current language,
 * it saves and applies the new one, restarts HomeActivity and broadcasts the change locally.
 * Picking the current language does nothing.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.main.HomeActivity;
import com.milelia.rec.screen.main.storage.LanguageUtils;

class LanguageSelectListener implements OnItemClickListener {
    final SettingsFragment fragment;

    LanguageSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int which, Object result) {
        // The dialog hands back the SettingItem it was built with; any other type here throws
        // ClassCastException.
        onLanguageSelected(v, which, (SettingItem) result);
    }

    public void onLanguageSelected(View v, int which, SettingItem result) {
        if (!TextUtils.equals(LanguageUtils.getCurrentLanguage(), result.label)) {
            AppSettings.setAppLanguage(result.label);
            LanguageUtils.setLanguage(result.label);

            Intent toMainIntent = new Intent();
            toMainIntent.setClass(v.getContext(), HomeActivity.class);
            // CLEAR_TOP removes activities above an existing HomeActivity so that it is shown
            // again; the "tab" extra carries 3.
            toMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toMainIntent.putExtra("tab", 3);
            fragment.startActivity(toMainIntent);

            LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(
                    new Intent("com.milelia.rec.screen.LANGUAGE_CHANGED"));
        }
    }
}
