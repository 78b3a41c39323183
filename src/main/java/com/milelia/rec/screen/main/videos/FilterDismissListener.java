/*
 * Hides the header divider again when the filter popup closes, undoing the alpha of 1 set when it
 * opened.
 */
package com.milelia.rec.screen.main.videos;

import android.widget.PopupWindow;

class FilterDismissListener implements PopupWindow.OnDismissListener {
    final FilterHeaderHolder holder;

    FilterDismissListener(FilterHeaderHolder holder2) {
        holder = holder2;
    }

    @Override
    public void onDismiss() {
        holder.dividerView.setAlpha(0.0f);
    }
}
