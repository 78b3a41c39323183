/*
 * Saves the show-touches preference when its switch changes and logs touch_open or touch_close.
 */
package com.milelia.rec.screen.main.settings;

import com.milelia.rec.screen.util.AppUtils;

class TouchSwitchListener implements SwitchCheckListener {
    final SettingsFragment fragment;

    TouchSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        fragment.settingsManager.setShowTouches(checked);

        // Only switching off changes the system setting through AppUtils; switching on just stores
        // the preference.
        if (!checked) {
            AppUtils.setShowTouches(fragment.getContext(), false);
        }

        SettingsFragment.logEvent(checked ? "touch_open" : "touch_close", null);
    }
}
