/*
 * Caches the count TextView of one section row; bind fills it with the text that
 * FilterHeaderHolder.buildCountText builds from the section's filter and count.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;
import android.widget.TextView;

import com.screenrecorderpro.recscreennorootfree.R;

class TitleViewHolder {
    final TitleListAdapter adapter;
    TextView countView;

    TitleViewHolder(TitleListAdapter adapter, View view)
    {
        this.adapter = adapter;
        this.countView = (TextView) view.findViewById(R.id.durec_head_item_count);
    }

    void bind(VideoSection section)
    {
        this.countView.setText(this.adapter.host.buildCountText(section.filter, section.count));
    }
}
