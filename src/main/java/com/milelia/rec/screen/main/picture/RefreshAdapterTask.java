/*
 * Runs on the UI thread: the first run creates and attaches the adapter, later runs refresh it,
 * and each run then picks the view state.
 */
package com.milelia.rec.screen.main.picture;

class RefreshAdapterTask implements Runnable {
    final PictureListFragment owner;

    RefreshAdapterTask(PictureListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        if (owner.adapter == null) {
            owner.adapter = new PictureAdapter(owner);
            owner.recyclerView.setAdapter(owner.adapter);
        } else {
            owner.adapter.notifyDataSetChanged();
        }
        // A size of 1 means only the header placeholder is left, so the grid stays visible for the
        // header and the empty message also shows.
        if (owner.displayedPictures.size() == 1) {
            owner.updateViewState(LoadState.HALF_EMPTY);
        } else {
            owner.updateViewState(LoadState.NORMAL);
        }
    }
}
