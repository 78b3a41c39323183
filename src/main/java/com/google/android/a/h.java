package com.google.android.a;

/**
 * The player as g.j (the MediaPlayerControl adapter) drives it.
 */
public interface h {

    /** Buffered percentage. */
    int g();

    /** Duration in ms, or -1 when unknown. */
    long e();

    /** Current position in ms. */
    long f();

    /** Whether playback runs once ready. */
    boolean b();

    /** Sets whether playback runs once ready. */
    void a(boolean playWhenReady);

    /** Seeks to positionMs. */
    void a(long positionMs, boolean fromUser);
}
