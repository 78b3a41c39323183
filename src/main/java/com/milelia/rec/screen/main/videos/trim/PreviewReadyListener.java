package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.main.player.ActionClickListener;

/**
 * Listener of the action click on the preview page
 */
class PreviewReadyListener implements ActionClickListener {
    /**
     * preview activity
     */
    final PreviewActivity activity;

    PreviewReadyListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick() {
        activity.trackSaveVideo();
        activity.startExport();
    }
}
