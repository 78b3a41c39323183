/*
 * Toggles whether the tapped picture is selected and tracks the change. The button states are then
 * refreshed and the whole adapter is redrawn, so every selected cell's order badge is renumbered.
 */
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
        int pos = holder.getAdapterPosition();
        if (pos != -1) {
            PictureItem item = (PictureItem) holder.owner.owner.displayedPictures.get(pos);
            if (item.selected) {
                holder.deselectItem(item);
                holder.owner.owner.trackCheckboxCancel();
            } else {
                PictureViewHolder.select(holder, item);
                holder.owner.owner.trackCheckboxClick();
            }
        }
        // These two calls also run when the position is -1.
        holder.owner.owner.updateButtonStates();
        holder.owner.notifyDataSetChanged();
    }
}
