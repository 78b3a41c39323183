/*
 * Applies the filter chosen in the header popup, closes the popup and logs an analytics event
 * named after that filter.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;
import android.widget.AdapterView;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final FilterHeaderHolder holder;

    FilterItemClickListener(FilterHeaderHolder holder2) {
        holder = holder2;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // pos is used directly as an index into sections, which rebuildSections fills in the order
        // ALL, ORIGIN, EDIT. For example, pos 2 selects EDIT.
        VideoSection section = (VideoSection) holder.adapter.fragment.sections.get(pos);
        VideoFilter filterClicked = section.filter;
        holder.adapter.fragment.applyFilter(filterClicked);
        holder.popupWindow.dismiss();
        // Each filter maps to its own event id, and a filter outside these three logs nothing.
        if (filterClicked == VideoFilter.ALL) {
            holder.adapter.fragment.trackFilterClick("allvid_click");
        } else if (filterClicked == VideoFilter.ORIGIN) {
            holder.adapter.fragment.trackFilterClick("originalvid_click");
        } else if (filterClicked == VideoFilter.EDIT) {
            holder.adapter.fragment.trackFilterClick("editedvid_click");
        }
    }
}
