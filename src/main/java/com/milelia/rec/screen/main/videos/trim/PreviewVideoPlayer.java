/*
 * Plays a set of source ranges back to back as if they were one video. Each range gets a place on
 * a continuous "abstract" timeline. Positions shown on the controller and kept in playPosition are
 * timeline ms, while the video view is driven by "real" source ms. seekTo and play map timeline
 * positions to source positions through setRange, which also records the current source range.
 * onTick polls the source position, maps it back to the timeline, and then either moves to the
 * next segment or stops at the end when the range runs out.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.milelia.rec.screen.main.player.BaseMediaPlayer;
import com.milelia.rec.screen.main.player.PlayState;
import com.milelia.rec.screen.util.RecordLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreviewVideoPlayer extends BaseMediaPlayer {
    /**
     * PreviewTimeRange entries in timeline order; each entry's currentIndex equals its place in
     * this list, which seekTo and checkSegmentBoundary rely on when they call get(index).
     */
    private List segments = new ArrayList();
    protected int totalDuration = 0;
    protected int playPosition = 0;
    /**
     * Source range of the segment now playing; both stay -1 until the first setRange call.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;

    public PreviewVideoPlayer(Context context) {
        super(context);
    }

    public PreviewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnippetsTime(ArrayList snippets) {
        setSegments(snippets);
        // The seek bar spans only the kept time, not the full source length.
        this.mediaController.setMaxProgress(this.totalDuration);
    }

    private void setSegments(List snippets) {
        // A null or empty list keeps the previous segments and total.
        if (snippets != null && snippets.size() != 0) {
            this.segments.clear();
            this.totalDuration = 0;
            int trimedPosition = 0;
            int index = 0;

            Iterator iterator = snippets.iterator();
            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                int duration = ((Integer) pair.second).intValue() - ((Integer) pair.first).intValue();
                // Ranges with end <= start are dropped without taking an index, so the indexes
                // stay dense.
                if (duration <= 0) {
                    continue;
                }

                // Example: (1000, 3000) and (5000, 6000) give timeline ranges 0-2000 and 2000-3000
                // and a total of 3000.
                PreviewTimeRange snippet = new PreviewTimeRange(this);
                snippet.abstractStart = trimedPosition;
                trimedPosition += duration;
                snippet.abstractEnd = trimedPosition;
                snippet.realStart = ((Integer) pair.first).intValue();
                snippet.realEnd = ((Integer) pair.second).intValue();
                snippet.currentIndex = index++;
                this.segments.add(snippet);
                totalDuration += duration;
            }
        }
    }


    @Override
    public int getDuration() {
        return this.totalDuration;
    }

    // Returns the index of the segment containing the given position of the trimmed timeline, or -1.
    protected int findSegmentIndex(int positionMs) {
        // Out-of-range positions fall back to 0, so a lookahead past the end resolves to whichever
        // segment holds position 0.
        if (positionMs < 0 || positionMs > totalDuration) {
            positionMs = 0;
        }
        Iterator iterator = this.segments.iterator();
        while (iterator.hasNext()) {
            PreviewTimeRange s = (PreviewTimeRange) iterator.next();
            if (s.isInAbstractRange(positionMs)) {
                return s.currentIndex;
            }
        }
        return -1;
    }

    @Override
    public void seekTo(int positionMs) {
        PreviewTimeRange segment;
        int index = findSegmentIndex(positionMs);
        if (index >= 0 && index < this.segments.size()) {
            segment = (PreviewTimeRange) segments.get(index);
            // A timeline position becomes a source position by its offset within the segment: with
            // the example segments, 2500 in the second one maps to 5000 + (2500 - 2000) = 5500. A
            // position in no segment changes nothing.
            this.setRange(segment.realStart + (positionMs - segment.abstractStart), segment.realStart, segment.realEnd);
            this.updateProgress();
            this.playPosition = positionMs;
        }
    }

    @Override
    protected void updateProgress() {
        if (!this.seeking) {
            this.mediaController.updateTime(this.playPosition, this.totalDuration);
        }
    }

    @Override
    protected void onTick() {
        this.checkSegmentBoundary();
    }

    // Moves on to the next segment once playback reaches the end of the current one.
    private void checkSegmentBoundary() {
        if (!this.seeking) {
            int index = this.findSegmentIndex(this.playPosition);
            if (index >= 0 && index < this.segments.size()) {
                // If a point 500 ms ahead on the timeline lies in another segment, the jump
                // happens early. Near the timeline end this lookahead can resolve to the first
                // segment, which also forces the final jump.
                int nextIndex = this.findSegmentIndex(this.playPosition + 500);
                PreviewTimeRange segment = (PreviewTimeRange) this.segments.get(index);
                boolean needJump = false;
                int currentPosition = this.getCurrentPosition();
                // With a recorded range, a source position within 200 ms of its end counts as
                // finished, and one before its start is read as its start.
                if (this.rangeStart != -1 && this.rangeEnd != -1) {
                    if (currentPosition < this.rangeStart) {
                        currentPosition = this.rangeStart;
                    } else if (currentPosition + 200 > this.rangeEnd) {
                        currentPosition = this.rangeEnd;
                        needJump = true;
                    } else {
                        needJump = !segment.isInRealRange(currentPosition + 200);
                    }
                } else {
                    needJump = !segment.isInRealRange(currentPosition + 200);
                }

                if (nextIndex < this.segments.size() && nextIndex >= 0 && index != nextIndex) {
                    RecordLog.logInfo("PreviewVideoPlayer", "Intersect by difference index.");
                    needJump = true;
                }

                if (needJump) {
                    // On a jump the next segment plays from its realStart; past the last segment,
                    // playback pauses at the end of the timeline.
                    ++index;
                    if (index < this.segments.size()) {
                        segment = (PreviewTimeRange) segments.get(index);
                        int sourceRangeStart = segment.realStart;
                        int sourceRangeEnd = segment.realEnd;
                        this.videoView.pause();
                        this.setRange(sourceRangeStart, sourceRangeStart, sourceRangeEnd);
                        this.videoView.start();
                        this.playState = 2;
                        this.mediaController.updateProgress(segment.abstractStart, 0);
                        playPosition = segment.abstractStart;
                    } else {
                        this.videoView.pause();
                        this.pauseAtEnd();
                        this.playPosition = this.totalDuration;
                        this.mediaController.updateProgress(totalDuration, 0);
                    }
                } else {
                    // With no jump the source position maps back to the timeline, e.g. 5400 in the
                    // 5000-6000 segment becomes 5400 - 5000 + 2000 = 2400.
                    currentPosition = currentPosition - segment.realStart + segment.abstractStart;
                    this.mediaController.updateProgress(currentPosition, 0);
                    this.playPosition = currentPosition;
                }
            }
        }
    }

    /**
     * The source file ended inside the last segment: the timeline stops at its end as after the
     * last segment, so the next play() starts again from the first segment.
     */
    public void resetToStart() {
        this.pauseAtEnd();
        this.playPosition = this.totalDuration;
    }

    /**
     * Pending handler messages 1 and 2 are dropped and progress updates stop, so only the full
     * time and progress set here stay on the controller.
     */
    public void pauseAtEnd() {
        this.playState = 3;
        this.handler.removeMessages(2);
        this.handler.removeMessages(1);
        this.stopProgressUpdates();
        this.mediaController.setPlayState(PlayState.PAUSE);
        this.mediaController.updateTime(this.totalDuration, this.totalDuration);
        this.mediaController.updateProgress(this.totalDuration, this.videoView.getBufferPercentage());
    }

    @Override
    public void play() {
        if (this.segments == null || this.segments.size() == 0) {
            super.play();
        } else {
            // Starting from 0 or from within 200 ms of the end restarts at the first segment; any
            // other position resumes from where the video view already is. E.g. with a total of
            // 3000 and a position of 2850, 3050 >= 3000, so playback restarts.
            if (this.playPosition + 200 >= this.totalDuration || this.playPosition <= 0) {
                this.playPosition = 0;
                this.mediaController.updateTime(0, this.totalDuration);
                this.mediaController.updateProgress(0, 0);
                PreviewTimeRange segment = (PreviewTimeRange) segments.get(0);
                int sourceRangeStart = segment.realStart;
                setRange(sourceRangeStart, sourceRangeStart, segment.realEnd);
            }

            super.play();
        }
    }

    // Seeks to the given source position, clamped to the given source range.
    private void setRange(int start, int end, int stop) {
        // start is the seek target, and end and stop are the range bounds; e.g. setRange(6500,
        // 5000, 6000) stores 5000-6000 and seeks to 6000.
        this.rangeStart = end;
        this.rangeEnd = stop;
        if (start < this.rangeStart) {
            start = this.rangeStart;
        } else if (start > this.rangeEnd) {
            start = this.rangeEnd;
        }
        this.videoView.seekTo(start);
    }
}
