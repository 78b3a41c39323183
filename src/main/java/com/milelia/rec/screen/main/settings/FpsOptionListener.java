/*
 * Applies a frame-rate pick from the option list. It shows the label in the fragment's summary,
 * stores the matching rate in the settings manager and logs the label.
 */
package com.milelia.rec.screen.main.settings;

import android.view.View;

import com.milelia.rec.screen.media.MediaSettings;

class FpsOptionListener implements OnItemClickListener {
    final SettingsFragment owner;

    FpsOptionListener(final SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final View view, final int position, final Object item) {
        onFpsSelected(view, position, (SettingItem) item);
    }

    public void onFpsSelected(final View view, final int position, final SettingItem item) {
        owner.framerateSummary.setText(item.label);
        // The position indexes FRAME_RATES directly, so the list must follow that array's order.
        // An index past its end throws ArrayIndexOutOfBoundsException after the summary has
        // already changed.
        owner.settingsManager.setVideoFrameRate(MediaSettings.FRAME_RATES[position]);
        SettingsFragment.logEvent("video_fps", item.label);
    }
}
