package com.milelia.rec.screen.main.settings;

import android.view.View;

import com.milelia.rec.screen.media.MediaSettings;

/**
 * Position indexes MediaSettings.RESOLUTIONS, so the option list must match that array's order.
 */
class ResolutionOptionListener implements OnItemClickListener {
    final SettingsFragment owner;

    ResolutionOptionListener(final SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final View view, final int position, final Object item) {
        onResolutionSelected(view, position, (SettingItem) item);
    }

    public void onResolutionSelected(final View view, final int position, final SettingItem item) {
        owner.resolutionSummary.setText(item.label);
        owner.settingsManager.setVideoResolution(MediaSettings.RESOLUTIONS[position]);
        SettingsFragment.logEvent("video_resolution", item.label);
    }
}
