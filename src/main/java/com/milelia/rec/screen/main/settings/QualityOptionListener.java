/*
 * Applies a video-quality pick. It shows the label in the fragment's bitrate summary, stores the
 * bitrate at the same index and logs the label.
 */
package com.milelia.rec.screen.main.settings;

import android.view.View;

import com.milelia.rec.screen.media.MediaSettings;

/**
 * Position indexes MediaSettings.BITRATES, so the option list must match that array's order.
 */
class QualityOptionListener implements OnItemClickListener {
    final SettingsFragment owner;

    QualityOptionListener(final SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final View view, final int position, final Object item) {
        onQualitySelected(view, position, (SettingItem) item);
    }

    public void onQualitySelected(final View view, final int position, final SettingItem item) {
        owner.bitrateSummary.setText(item.label);
        // An index past the end of BITRATES throws ArrayIndexOutOfBoundsException. By then the
        // summary text has already changed, and nothing is logged.
        owner.settingsManager.setVideoBitrate(MediaSettings.BITRATES[position]);
        SettingsFragment.logEvent("video_quality", item.label);
    }
}
