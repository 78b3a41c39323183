package com.milelia.rec.screen.media.audio;

/**
 * Plays the audio of a file.
 */
public interface AudioPlayer {
    boolean isPlaying();

    void start();

    void stop();

    void release();
}
