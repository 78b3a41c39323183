/*
 * Handles a pick from the countdown option list. The fragment parses the item's label into a
 * number, which is stored as the recording countdown in the app-wide media settings, shown in the
 * summary and logged.
 */
package com.milelia.rec.screen.main.settings;

import android.view.View;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.media.MediaSettings;

class CountdownOptionListener implements OnItemClickListener {
    final SettingsFragment owner;

    CountdownOptionListener(final SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final View view, final int position, final Object item) {
        // The cast assumes the option dialog was populated with SettingItem objects; any other
        // type throws ClassCastException.
        onCountdownSelected(view, position, (SettingItem) item);
    }

    public void onCountdownSelected(final View view, final int position, final SettingItem item) {
        final int count = owner.parseCountdown(item.label);
        MediaSettings.getInstance(DuRecorderApplication.getAppContext()).setRecordCountdown(count);
        owner.countdownSummary.setText(item.label);
        SettingsFragment.logEvent("countdown", "" + count);
    }
}
