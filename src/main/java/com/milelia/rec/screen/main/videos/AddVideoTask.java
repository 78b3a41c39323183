/*
 * Builds an item for one new video file off the main thread, adds it to the full list and the
 * section counts, then hands it to InsertVideoTask on the main thread for display.
 */
package com.milelia.rec.screen.main.videos;

import com.milelia.rec.screen.threadpool.TaskExecutor;

class AddVideoTask implements Runnable {
    final LocalVideosFragment fragment;
    final String path;

    AddVideoTask(LocalVideosFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        VideoItem video = fragment.buildVideoItem(path, null);
        // A null item means VideoFiles could not read the file, so nothing is added or posted.
        if (video != null) {
            fragment.allVideos.add(video);
            fragment.rebuildSections();
            TaskExecutor.runOnMainThread(new InsertVideoTask(this, video));
        }
    }
}
