package com.milelia.rec.screen.media.audio;

/**
 * Called on the player's thread when playback fails.
 */
public interface OnErrorListener {
    void onError(AudioPlayer player, Exception e);
}
