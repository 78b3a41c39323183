/*
 * Callback told when an ExoVideoPlayer's source is ready.
 */
package com.milelia.rec.screen.main.player;

public interface SourceReadyListener {

    void onSourceReady(ExoVideoPlayer player);
}
