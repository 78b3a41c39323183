/*
 * On a playback error, logs an analytics event that describes the failure and then closes the
 * player activity.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;

class ActivityErrorListener implements PlaybackErrorListener {
    final PlayerActivity activity;

    ActivityErrorListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        // The label joins path, source, what and extra with underscores, so /a.mp4, list, 1 and 2
        // give /a.mp4_list_1_2_.
        AnalyticsReporter.getInstance().logEvent("video_details", "play_erro", this.activity.videoPath + "_" + this.activity.sourceFrom + "_" + what + "_" + extra + "_");
        this.activity.finish();
        return false;
    }
}
