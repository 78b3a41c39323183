/*
 * Worker-thread step that turns scanned directories into allVideos, recounts the sections and
 * reapplies the current filter, which posts the adapter update.
 */
package com.milelia.rec.screen.main.videos;

import java.util.List;

class VideoListUpdateTask implements Runnable {
    final LocalVideosFragment fragment;
    final List list;

    VideoListUpdateTask(LocalVideosFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        fragment.buildVideoList(list);
        fragment.rebuildSections();
        fragment.applyFilter(fragment.currentFilter);
    }
}
