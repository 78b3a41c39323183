/*
 * View holder for the list's first row, which shows how many videos the current filter matches and
 * opens a popup to change the filter. setupPopup builds the popup lazily and anchors it to the
 * divider. Taps on popup items go to FilterItemClickListener, and dismissal goes to
 * FilterDismissListener. Counts come from the fragment's sections list, so they are only as
 * current as the last rebuildSections call.
 */
package com.milelia.rec.screen.main.videos;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.milelia.rec.screen.util.AppUtils;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;

class FilterHeaderHolder extends RecyclerView.ViewHolder {
    final VideoListAdapter adapter;
    View selectDirView;
    TextView dirNameView;
    ListPopupWindow popupWindow;
    TitleListAdapter titleAdapter;
    View dividerView;

    FilterHeaderHolder(VideoListAdapter adapter2, View itemView) {
        super(itemView);
        adapter = adapter2;
        selectDirView = itemView.findViewById(R.id.durec_list_select_dir);
        dirNameView = (TextView) itemView.findViewById(R.id.durec_list_select_dir_name);
        dividerView = itemView.findViewById(R.id.durec_list_divider);
        // The divider starts hidden and becomes visible only while the popup is open.
        dividerView.setAlpha(0.0f);
        selectDirView.setOnClickListener(new FilterHeaderClickListener(this, adapter2));
    }

    /**
     * Finds the section whose filter equals the current filter. If none matches, for example while
     * sections is still empty, the count shown is 0.
     */
    void bindHeader() {
        int count = 0;
        for (VideoSection section : (ArrayList<VideoSection>) adapter.fragment.sections) {
            if (section.filter == adapter.fragment.currentFilter) {
                count = section.count;
                break;
            }
        }

        dirNameView.setText(buildCountText(adapter.fragment.currentFilter, count));
    }

    /**
     * Picks the singular string for counts of 0 or 1 and the plural string above that. For
     * example, a count of 3 under EDIT uses durec_video_list_edit_counts with the formatted 3. A
     * filter outside the three branches yields an empty string.
     */
    String buildCountText(VideoFilter filter, int count) {
        String fmtCount = AppUtils.formatNumber(count);
        String text = "";
        if (filter == VideoFilter.ALL) {
            text = count <= 1 ? adapter.fragment.getString(R.string.durec_video_list_count, new Object[]{fmtCount}) : adapter.fragment.getString(R.string.durec_video_list_counts, new Object[]{fmtCount});
        } else if (filter == VideoFilter.ORIGIN) {
            text = count <= 1 ? adapter.fragment.getString(R.string.durec_video_list_origin_count, new Object[]{fmtCount}) : adapter.fragment.getString(R.string.durec_video_list_origin_counts, new Object[]{fmtCount});
        } else if (filter == VideoFilter.EDIT) {
            text = count <= 1 ? adapter.fragment.getString(R.string.durec_video_list_edit_count, new Object[]{fmtCount}) : adapter.fragment.getString(R.string.durec_video_list_edit_counts, new Object[]{fmtCount});
        }
        return text;
    }

    /**
     * The first call builds and configures a modal, full-width popup that drops below the divider.
     * Every later call only tells the existing row adapter to redraw, so the counts stay current.
     */
    final void setupPopup() {
        if (popupWindow == null) {
            titleAdapter = new TitleListAdapter(this);
            popupWindow = new ListPopupWindow(adapter.fragment.getActivity());
            popupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
            popupWindow.setAnchorView(dividerView);
            popupWindow.setAdapter(titleAdapter);
            popupWindow.setModal(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setDropDownGravity(Gravity.BOTTOM);
            popupWindow.setOnItemClickListener(new FilterItemClickListener(this));
            popupWindow.setOnDismissListener(new FilterDismissListener(this));
        } else {
            titleAdapter.notifyDataSetChanged();
        }
    }
}
