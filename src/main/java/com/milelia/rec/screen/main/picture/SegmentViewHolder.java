/*
 * Holds the seek bar, image and frame views of one stitch row. They are looked up once here, so
 * PictureSegmentAdapter.bindHolder can rebind recycled rows without searching the views again.
 */
package com.milelia.rec.screen.main.picture;

import android.view.View;
import android.widget.ImageView;

import com.milelia.rec.screen.main.picture.ui.ItemHolder;
import com.milelia.rec.screen.main.picture.ui.RangeSeekBar;
import com.screenrecorderpro.recscreennorootfree.R;

/**
 * The ViewHolder of displaying one image segment.
 */
class SegmentViewHolder extends ItemHolder {

    final PictureCompositionActivity activity;

    RangeSeekBar seekBar;

    ImageView imageView;

    View frameView;

    SegmentViewHolder(PictureCompositionActivity pictureCompositionActivity, View view) {
        super(view);
        this.activity = pictureCompositionActivity;

        seekBar = (RangeSeekBar) view.findViewById(R.id.snitch_rangeseekbar);
        imageView = (ImageView) view.findViewById(R.id.snitch_imageview);
        frameView = view.findViewById(R.id.snitch_imageview_frame);
    }
}
