/*
 * Callback for a stream start with its timing, and for progress ticks.
 */
package com.milelia.rec.screen.main.player;

public interface ProgressEventListener {

    void onStreamStarted(String name, long startTime, long duration);

    void onProgress(int test, long time);
}
