/*
 * Caches a filter row's count view. bind fills it with text that the owner builds from the
 * category type and count.
 */
package com.milelia.rec.screen.main.picture;

import android.view.View;
import android.widget.TextView;

import com.screenrecorderpro.recscreennorootfree.R;

class TitleViewHolder {

    final PictureListAdapter adapter;

    TextView countView;

    TitleViewHolder(PictureListAdapter pictureListAdapter, View v) {
        this.adapter = pictureListAdapter;
        countView = (TextView) v.findViewById(R.id.durec_head_item_count);
    }

    void bind(CategoryItem item) {
        String text = adapter.owner.buildCountText(item.type, item.count);
        countView.setText(text);
    }
}
