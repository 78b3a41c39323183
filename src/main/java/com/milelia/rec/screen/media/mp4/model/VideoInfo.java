package com.milelia.rec.screen.media.mp4.model;

/**
 * What VideoInfoParser found in a video file: the video track's sample times and its format.
 */
public class VideoInfo {

    public final Tracks tracks = new Tracks();
    public final Format format = new Format();

    public static class Tracks {
        /** Presentation times (µs) of the key frames, in file order. */
        public long[] syncSamples;
        /** Presentation times (µs) of all frames, in file order. */
        public long[] frameTimes;
    }

    public static class Format {
        public int width = -1;
        public int height = -1;
        /** Rotation in degrees; -1 when the file does not say. */
        public int rotation = -1;
    }
}
