/*
 * When the video size changes, copies the size from the MediaPlayer, fixes the surface buffer to
 * it and requests a new layout; a width or height of 0 is ignored.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final DuVideoView videoView;

    VideoSizeChangedListener(DuVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.videoView.videoWidth = mp.getVideoWidth();
        this.videoView.videoHeight = mp.getVideoHeight();
        if(this.videoView.videoWidth != 0 && this.videoView.videoHeight != 0) {
            // Changing the fixed size leads to surfaceChanged, where a pending playback can start
            // once the surface and video sizes match.
            this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
            this.videoView.requestLayout();
        }

    }
}
