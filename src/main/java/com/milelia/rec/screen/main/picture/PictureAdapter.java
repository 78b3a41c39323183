/*
 * Feeds the fragment's displayedPictures to the grid: position 0 is the header row, bound from the
 * filter state, and every other position is a picture cell.
 */
package com.milelia.rec.screen.main.picture;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.screenrecorderpro.recscreennorootfree.R;

class PictureAdapter extends RecyclerView.Adapter {
    final PictureListFragment owner;

    PictureAdapter(PictureListFragment fragment) {
        owner = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the header and 1 is a picture, matching getItemViewType.
        if (viewType == 0) {
            return new HeaderViewHolder(this, owner.inflater.inflate(R.layout.durec_list_head_item, parent, false));
        }
        return new PictureViewHolder(this, owner.inflater.inflate(R.layout.durec_picture_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((HeaderViewHolder) holder).bindHeader();
        } else {
            // The index is used directly because displayedPictures keeps the header placeholder at
            // 0, so picture positions line up with list indexes.
            PictureItem item = (PictureItem) owner.displayedPictures.get(position);
            ((PictureViewHolder) holder).bindData(item);
        }
    }

    @Override
    public int getItemCount() {
        // Includes the header placeholder, so an empty filter still yields one row.
        return owner.displayedPictures.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
