/*
 * Writes the shake-to-stop switch state straight into the app settings, with no inversion unlike
 * the hide-window switch, and logs an open or close event for each toggle.
 */
package com.milelia.rec.screen.main.settings;

import com.milelia.rec.screen.settings.AppSettings;

/**
 * 摇一摇开关的监听器。
 */
class ShakeSwitchListener implements SwitchCheckListener {

    final SettingsFragment owner;

    ShakeSwitchListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        AppSettings.setShakeToStopEnabled(checked);
        SettingsFragment.logEvent(checked ? "shake_open" : "shake_close", null);
    }
}
