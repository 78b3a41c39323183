/*
 * When the MediaPlayer finishes, sets DuVideoView's current and target state to 5, hides its
 * controller, and forwards completion to the view's own listener.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final DuVideoView videoView;

    VideoCompletionListener(DuVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.videoView.currentState = 5;
        // Setting targetState as well keeps the surface and prepared callbacks, which start
        // playback only at target 3, from restarting it.
        this.videoView.targetState = 5;
        if(this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        if(this.videoView.completionListener != null) {
            this.videoView.completionListener.onCompletion(this.videoView.mediaPlayer);
        }

    }
}
