/*
 * Opens the rename dialog for the video in the clicked row, using the fragment's videos list, and
 * records a rename event.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;

class RenameClickListener implements View.OnClickListener {

    final VideoViewHolder holder;
    final VideoListAdapter item;

    RenameClickListener(final VideoViewHolder holder, final VideoListAdapter item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int index = holder.getAdapterPosition();
        // -1 is RecyclerView's NO_POSITION, returned when the row has no adapter position. Such
        // clicks are ignored.
        if (index != -1) {
            holder.adapter.fragment.showRenameDialog(this.holder.adapter.fragment.videos.get(index));
            holder.adapter.fragment.trackRename();
        }
    }
}
