/*
 * Callback told when an ExoVideoPlayer's tracks change.
 */
package com.milelia.rec.screen.main.player;

public interface TrackChangeListener {

    void onTrackChanged(ExoVideoPlayer player);
}
