/*
 * Handles the cut control: it logs a trim event, marks the activity as trimmed, hands the video
 * path to the trim flow and closes the player.
 */
package com.milelia.rec.screen.main.player;

import com.milelia.rec.screen.main.storage.VideoActions;

class ActivityCutListener implements CutClickListener {
    final PlayerActivity activity;

    ActivityCutListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCutClick() {
        this.activity.reportTrim();
        // Set before finish() so that onDestroy sees it and skips the rate prompt.
        this.activity.trimmed = true;
        VideoActions.trimVideo(this.activity, this.activity.videoPath);
        this.activity.finish();
    }
}
