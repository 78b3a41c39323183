/*
 * Callback interface with a single method, run when playback finishes.
 */
package com.milelia.rec.screen.main.videos.trim;

public interface PlaybackFinishListener {
    /**
     * 播放结束回调
     */
    void onFinish();
}
