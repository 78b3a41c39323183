package com.milelia.rec.screen.main.picture;

import android.support.v7.widget.GridLayoutManager;

class PictureSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final PictureListFragment owner;

    PictureSpanLookup(PictureListFragment pictureListFragment) {
        this.owner = pictureListFragment;
    }

    @Override
    public int getSpanSize(int position) {
        // With a null adapter or view type 0, the item takes 3 spans; every other view type takes
        // 1 span.
        if (owner.adapter != null && owner.adapter.getItemViewType(position) != 0) {
            return 1;
        }
        return 3;
    }
}
