/*
 * Saves the hide-window switch inverted: checked means the window is not shown while recording, so
 * true is stored as false, and each toggle is logged.
 */
package com.milelia.rec.screen.main.settings;

import com.milelia.rec.screen.settings.AppSettings;

/**
 * 隐藏悬浮窗开关的监听器。
 */
class HideWindowListener implements SwitchCheckListener {

    final SettingsFragment owner;

    HideWindowListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        AppSettings.setWindowShownWhileRecording(!checked);
        SettingsFragment.logEvent(checked ? "hide_window_open" : "hide_window_close", null);
    }
}
