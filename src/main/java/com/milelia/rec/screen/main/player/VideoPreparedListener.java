/*
 * Completes DuVideoView preparation. It sets state 2, notifies the prepared listener and enables
 * the controller. It then records the video size and applies any pending seek. Playback starts if
 * it was requested and the surface matches the video size.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final DuVideoView videoView;

    VideoPreparedListener(DuVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.videoView.currentState = 2;
        if(this.videoView.preparedListener != null) {
            this.videoView.preparedListener.onPrepared(this.videoView.mediaPlayer);
        }

        if(this.videoView.mediaController != null) {
            this.videoView.mediaController.setEnabled(true);
        }

        this.videoView.videoWidth = mp.getVideoWidth();
        this.videoView.videoHeight = mp.getVideoHeight();
        // Kept in a local variable so the later paused-state check uses the requested position.
        int seekToPosition = this.videoView.seekWhenReady;
        if(seekToPosition != 0) {
            this.videoView.seekTo(seekToPosition);
        }

        if(this.videoView.videoWidth != 0 && this.videoView.videoHeight != 0) {
            this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
            // The surface is not yet resized to the video, so this waits;
            // VideoSurfaceCallback.surfaceChanged starts playback once the sizes match. For
            // example, a 1080x1920 surface for 1280x720 video returns here.
            if(this.videoView.surfaceWidth != this.videoView.videoWidth || this.videoView.surfaceHeight != this.videoView.videoHeight) {
                return;
            }

            if(this.videoView.targetState == 3) {
                this.videoView.start();
                if(this.videoView.mediaController != null) {
                    this.videoView.mediaController.show();
                }
            } else if(!this.videoView.isPlaying() && (seekToPosition != 0 || this.videoView.getCurrentPosition() > 0)) {
                if(this.videoView.mediaController != null) {
                    this.videoView.mediaController.show(0);
                }
            }
        } else if(this.videoView.targetState == 3) {
            this.videoView.start();
        }

    }
}
