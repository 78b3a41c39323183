package com.milelia.rec.screen.main.settings;

import android.view.View;

import com.milelia.rec.screen.media.MediaSettings;

/**
 * Position indexes the shown options, which are the last entries of MediaSettings.RESOLUTIONS.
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
        // The list may leave out the first entries of RESOLUTIONS, so the position is shifted by the
        // number left out.
        owner.settingsManager.setVideoResolution(MediaSettings.RESOLUTIONS[position
                + MediaSettings.RESOLUTIONS.length - owner.resolutionOptions.length]);
        SettingsFragment.logEvent("video_resolution", item.label);
    }
}
