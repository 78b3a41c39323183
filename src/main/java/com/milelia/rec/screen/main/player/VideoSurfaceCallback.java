/*
 * Ties DuVideoView's player to its surface lifecycle. Creating the surface opens the video, a size
 * change may start pending playback, and destroying the surface hides the controller and releases
 * resources.
 */
package com.milelia.rec.screen.main.player;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final DuVideoView videoView;

    VideoSurfaceCallback(DuVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.videoView.surfaceWidth = width;
        this.videoView.surfaceHeight = height;
        // Playback starts here only when start was requested (target 3) and the surface now
        // matches the video, for example 1280x720 for both. This completes the wait in
        // VideoPreparedListener.
        boolean isValidState = this.videoView.targetState == 3;
        boolean hasValidSize = this.videoView.videoWidth == width && this.videoView.videoHeight == height;
        if(this.videoView.mediaPlayer != null && isValidState && hasValidSize) {
            // A seek requested before the surface was ready is applied before starting.
            if(this.videoView.seekWhenReady != 0) {
                this.videoView.seekTo(this.videoView.seekWhenReady);
            }

            this.videoView.start();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored before openVideo, so the video opens against this surface.
        this.videoView.surfaceHolder = holder;
        this.videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the view no longer holds the destroyed surface.
        this.videoView.surfaceHolder = null;
        if(this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        this.videoView.releaseResources(true);
    }
}
