/*
 * Holds the video count for one filter; rebuildSections creates three of these, with ids 1 to 3.
 */
package com.milelia.rec.screen.main.videos;

class VideoSection {
    public int count;
    public VideoFilter filter;
    public int sectionId;
    final LocalVideosFragment fragment;

    VideoSection(LocalVideosFragment fragment) {
        this.fragment = fragment;
        // Defaults to ORIGIN until rebuildSections sets the filter.
        this.filter = VideoFilter.ORIGIN;
    }
}
