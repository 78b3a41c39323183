/*
 * Contract for preparing an ExoVideoPlayer's media and releasing it afterwards.
 */
package com.milelia.rec.screen.main.player;

public interface MediaSourceFactory {

    void prepare(ExoVideoPlayer player);

    void release();
}
