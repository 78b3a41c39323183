/*
 * Callback that reports a player state change with a play-when-ready flag and two integer codes.
 */
package com.milelia.rec.screen.main.player;

public interface PlayerStateListener {

    void onStateChanged(boolean playWhenReady, int state, int isPlaying);
}
