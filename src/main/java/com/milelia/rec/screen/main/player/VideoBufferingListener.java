/*
 * Stores MediaPlayer's latest buffering percentage, from 0 to 100, on DuVideoView, overwriting the
 * previous value.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final DuVideoView videoView;

    VideoBufferingListener(DuVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.videoView.bufferPercentage = percent;
    }
}
