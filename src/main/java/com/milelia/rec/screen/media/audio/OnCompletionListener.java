package com.milelia.rec.screen.media.audio;

/**
 * Called on the player's thread when playback reaches the end of the file.
 */
public interface OnCompletionListener {
    void onCompletion(AudioPlayer player);
}
