/*
 * Caches the three views of one share grid cell: the container that takes the click, the icon and
 * the label. They are found by id once when the holder is created, so binding only sets their
 * content.
 */
package com.milelia.rec.screen.main.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.screenrecorderpro.recscreennorootfree.R;

class ShareViewHolder extends RecyclerView.ViewHolder {

    final ShareDialog owner;

    View container;

    ImageView icon;

    TextView label;

    public ShareViewHolder(ShareDialog owner, View v) {
        super(v);
        this.owner = owner;
        container = v.findViewById(R.id.durec_share_item_layout);
        icon = (ImageView) v.findViewById(R.id.durec_share_icon);
        label = (TextView) v.findViewById(R.id.durec_share_label);
    }
}
