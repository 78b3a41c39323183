package com.milelia.rec.screen.main.videos.trim;

import android.support.v7.widget.RecyclerView;

/**
 * Enables or disables the preview and save buttons whenever adapter items are inserted or removed,
 * using the adapter's current item count.
 */
class CutAdapterObserver extends RecyclerView.AdapterDataObserver {

    final CutActivity activity;

    CutAdapterObserver(CutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);

        // Reads the count after the super call so it reflects the change just made.
        int size = activity.snippetView.getAdapter().getItemCount();

        activity.setControlsEnabled(size);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        int size = activity.snippetView.getAdapter().getItemCount();

        activity.setControlsEnabled(size);
    }
}
