/*
 * Orders videos by their durationMs field, largest first. buildVideoItem fills that field from the
 * file's date.
 */
package com.milelia.rec.screen.main.videos;

import java.util.Comparator;

class VideoDateComparator implements Comparator {
    final LocalVideosFragment fragment;

    VideoDateComparator(LocalVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareItems((VideoItem) a, (VideoItem) b);
    }

    public int compareItems(VideoItem a, VideoItem b) {
        // The difference is clamped to -1..1, so the int cast cannot overflow. For example, a=100
        // and b=250 give 1, so a sorts after b.
        return (int) Math.max(Math.min(b.durationMs - a.durationMs, 1L), -1L);
    }
}
