/*
 * Opens or closes the filter popup when the header's directory row is tapped.
 */
package com.milelia.rec.screen.main.picture;

import android.view.View;

class DirClickListener implements View.OnClickListener {
    final PictureAdapter adapter;
    final HeaderViewHolder holder;

    DirClickListener(HeaderViewHolder headerViewHolder, PictureAdapter pictureAdapter) {
        holder = headerViewHolder;
        adapter = pictureAdapter;
    }

    @Override
    public void onClick(View v) {
        // Called first so the popup exists on the first tap, where it is built and then shown
        // below; on later taps this only refreshes its adapter.
        holder.showPopup();
        if (holder.popupWindow.isShowing()) {
            holder.popupWindow.dismiss();
            return;
        }
        holder.popupWindow.show();
        // The divider starts at alpha 0 in HeaderViewHolder and is made visible while the popup is
        // open.
        holder.divider.setAlpha(1.0f);
    }
}
