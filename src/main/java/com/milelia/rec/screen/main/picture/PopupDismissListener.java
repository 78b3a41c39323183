/*
 * Fades the header divider out by setting its alpha to 0 whenever the filter popup closes.
 */
package com.milelia.rec.screen.main.picture;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final HeaderViewHolder owner;

    PopupDismissListener(HeaderViewHolder headerViewHolder) {
        this.owner = headerViewHolder;
    }

    @Override
    public void onDismiss() {
        owner.divider.setAlpha(0.0f);
    }
}
