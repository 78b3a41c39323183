/*
 * Callback for an ExoVideoPlayer video size change, with the unapplied rotation and the pixel
 * aspect ratio.
 */
package com.milelia.rec.screen.main.player;

public interface VideoSizeListener {

    void onVideoSizeChanged(ExoVideoPlayer player, int w, int h, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
