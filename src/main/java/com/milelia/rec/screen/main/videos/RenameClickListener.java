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
        // A holder with no position (-1) ignores the click instead of reading the list.
        int index = holder.e();
        if (index != -1) {
            LocalVideosFragment.showRenameDialog(holder.adapter.fragment, this.holder.adapter.fragment.videoItems.get(index));
            // The fragment is notified right after the dialog is shown, not after the rename
            // finishes.
            holder.adapter.fragment.onRenameActionDone();
        }
    }
}
