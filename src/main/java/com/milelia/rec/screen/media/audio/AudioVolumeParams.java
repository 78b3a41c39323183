package com.milelia.rec.screen.media.audio;

/**
 * What an AudioTranscoder produces: the source's sample rate and channel count, the source range
 * (µs; an end of 0 or less means to the end) and the volume factor applied to the samples.
 */
public class AudioVolumeParams {
    public final int sampleRate;
    public final int channelCount;
    public final long startUs;
    public final long endUs;
    public final float volume;

    public AudioVolumeParams(int sampleRate, int channelCount, long startUs, long endUs, float volume) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.startUs = startUs;
        this.endUs = endUs;
        this.volume = volume;
    }
}
