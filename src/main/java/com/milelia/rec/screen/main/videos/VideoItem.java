/*
 * Holds one row's video data for the local videos fragment. The type starts as VideoFilter.ORIGIN
 * until it is changed.
 */
package com.milelia.rec.screen.main.videos;

class VideoItem {

    final LocalVideosFragment owner;
    public String title;
    public String path;
    public long size;
    public long date;
    public String coverPath;
    public String description;
    public long durationMs;
    public VideoFilter type;

    VideoItem(LocalVideosFragment fragment) {
        this.owner = fragment;
        this.type = VideoFilter.ORIGIN;
    }
}
