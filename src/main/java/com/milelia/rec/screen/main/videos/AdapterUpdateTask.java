/*
 * Main-thread step that attaches the video list adapter on first use or refreshes it, then picks
 * the load state from the list size.
 */
package com.milelia.rec.screen.main.videos;

class AdapterUpdateTask implements Runnable {
    final LocalVideosFragment fragment;

    AdapterUpdateTask(LocalVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter == null) {
            fragment.adapter = new VideoListAdapter(fragment);
            fragment.recyclerView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.notifyDataSetChanged();
        }
        // A size of 1 means only the header placeholder at index 0 is left, so no videos show.
        if (fragment.videos.size() == 1) {
            fragment.setLoadState(LoadState.HALF_EMPTY);
        } else {
            fragment.setLoadState(LoadState.NORMAL);
        }
    }
}
