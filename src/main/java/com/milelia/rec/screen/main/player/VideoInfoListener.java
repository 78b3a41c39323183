/*
 * Passes MediaPlayer info events to DuVideoView's info listener when one is set, and reports every
 * event as handled by returning true.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final DuVideoView videoView;

    VideoInfoListener(DuVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if(this.videoView.infoListener != null) {
            this.videoView.infoListener.onInfo(mp, what, extra);
        }

        return true;
    }
}
