/*
 * Main-thread step that shows a newly added video at the top of the list when it matches the
 * current filter, and refreshes the storage text either way.
 */
package com.milelia.rec.screen.main.videos;

class InsertVideoTask implements Runnable {
    final AddVideoTask task;
    final VideoItem video;

    InsertVideoTask(AddVideoTask task2, VideoItem item) {
        task = task2;
        video = item;
    }

    @Override
    public void run() {
        if (task.fragment.currentFilter == VideoFilter.ALL || task.fragment.currentFilter == video.type) {
            // An empty list has no header yet, so one is added before the video is inserted at
            // index 1.
            if (task.fragment.videos.size() == 0) {
                task.fragment.addHeaderItem();
            }
            task.fragment.videos.add(1, video);
            // Position 0 is rebound so the header count includes the new video.
            task.fragment.adapter.notifyItemChanged(0);
            task.fragment.adapter.notifyItemInserted(1);
            task.fragment.setLoadState(LoadState.NORMAL);
            task.fragment.recyclerView.scrollToPosition(0);
        }
        task.fragment.updateStorageInfo();
    }
}
