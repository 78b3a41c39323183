package com.milelia.rec.screen.media.audio;

/**
 * Sets the gain of what is playing (1.0 leaves it as it is, 2.0 doubles it).
 */
public interface VolumeController {
    void setVolume(float volume);

    /**
     * Stops playing and sets the gain back to 1.0.
     */
    void reset();
}
