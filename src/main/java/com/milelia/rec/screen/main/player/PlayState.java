/*
 * Three playback states: playing, paused and stopped.
 */
package com.milelia.rec.screen.main.player;

public enum PlayState {

    PLAY,PAUSE,STOP;
}
