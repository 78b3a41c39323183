/*
 * Reacts to the end of playback on the preview page by calling resetToStart on the activity's
 * video player; the player passed in is not used.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.media.MediaPlayer;

import com.milelia.rec.screen.main.player.PlaybackCompleteListener;

/**
 * Listener of playback completion on the preview page
 */
class PreviewCompletionListener implements PlaybackCompleteListener {
    /**
     * preview activity
     */
    final PreviewActivity activity;

    PreviewCompletionListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackComplete(MediaPlayer player) {
        activity.videoPlayer.resetToStart();
    }
}
