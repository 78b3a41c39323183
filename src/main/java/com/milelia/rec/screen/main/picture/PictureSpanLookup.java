package com.milelia.rec.screen.main.picture;

import android.support.v7.widget.cy;

class PictureSpanLookup extends cy {

    final PictureListFragment owner;

    PictureSpanLookup(PictureListFragment pictureListFragment) {
        this.owner = pictureListFragment;
    }

    @Override
    public int a(int position) {
        // Items of view type 0, and every item before the adapter exists, span 3 columns. All
        // other items take 1.
        if (owner.adapter != null && owner.adapter.a(position) != 0) {
            return 1;
        }
        return 3;
    }
}
