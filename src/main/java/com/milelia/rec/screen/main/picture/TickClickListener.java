package com.milelia.rec.screen.main.picture;

import android.view.View;

class TickClickListener implements View.OnClickListener {

    final PictureViewHolder holder;

    final PictureAdapter owner;

    TickClickListener(PictureViewHolder pictureViewHolder, PictureAdapter pictureAdapter) {
        this.holder = pictureViewHolder;
        this.owner = pictureAdapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.e();
        // -1 means the holder has no adapter position. No item changes then, but the selection
        // state is still refreshed.
        if (pos != -1) {
            // Position indexes displayedPictures directly.
            PictureItem item = (PictureItem) holder.owner.fragment.displayedPictures.get(pos);
            if (item.selected) {
                holder.deselectItem(item);
                holder.owner.fragment.onPictureDeselected();
            } else {
                PictureViewHolder.select(holder, item);
                holder.owner.fragment.onPictureSelected();
            }
        }
        holder.owner.fragment.refreshSelectionState();
        holder.owner.c();
    }
}
