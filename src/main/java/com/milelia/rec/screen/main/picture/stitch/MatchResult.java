/*
 * Rows at the middle of the overlap in bitmaps A and B, plus the run length.
 */
package com.milelia.rec.screen.main.picture.stitch;

public class MatchResult {
    public int topPos;
    public int bottomPos;
    public int matchLength;
}
