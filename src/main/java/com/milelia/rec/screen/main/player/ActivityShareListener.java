/*
 * Handles the share control: it pauses and saves playback, logs a share event, then shares the
 * file with a callback that resumes playback.
 */
package com.milelia.rec.screen.main.player;

import com.milelia.rec.screen.main.storage.VideoActions;

class ActivityShareListener implements ShareClickListener {
    final PlayerActivity activity;

    ActivityShareListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareClick() {
        // This must run first so that the saved position and playing flag exist when
        // ShareResultCallback restores them.
        this.activity.savePlayback();
        this.activity.reportShare();
        VideoActions.shareIfExistsWithCallback(this.activity, this.activity.videoPath, new ShareResultCallback(this));
    }
}
