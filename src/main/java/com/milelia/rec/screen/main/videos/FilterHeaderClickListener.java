/*
 * Toggles the filter popup when the header's directory selector is tapped.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;

class FilterHeaderClickListener implements View.OnClickListener {
    final FilterHeaderHolder holder;
    final VideoListAdapter adapter;

    FilterHeaderClickListener(FilterHeaderHolder holder2, VideoListAdapter videoListAdapter) {
        holder = holder2;
        adapter = videoListAdapter;
    }

    @Override
    public void onClick(View v) {
        // The first tap creates the popup; later taps refresh its rows before it shows or hides.
        holder.setupPopup();
        if (holder.popupWindow.isShowing()) {
            holder.popupWindow.dismiss();
        } else {
            holder.popupWindow.show();
            // The divider stays visible while the popup is open, and FilterDismissListener hides
            // it again.
            holder.dividerView.setAlpha(1.0f);
        }
    }
}
