/*
 * Handles a pick in the filter category popup. The clicked position indexes the same category list
 * that PictureListAdapter shows, so the item's type is passed to filterPictures. The popup is then
 * closed. An analytics event is sent for each of the three PictureAction values.
 */
package com.milelia.rec.screen.main.picture;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for filter category popup items.
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final HeaderViewHolder owner;

    FilterItemClickListener(HeaderViewHolder headerViewHolder) {
        this.owner = headerViewHolder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryItem item = (CategoryItem) owner.adapter.owner.categoryItems.get(position);
        PictureAction action = item.type;
        owner.adapter.owner.filterPictures(action);
        owner.popupWindow.dismiss();

        // Each PictureAction value has its own event name, so adding a value needs a matching
        // branch here or it goes untracked.
        if (action == PictureAction.ALL) {
            owner.adapter.owner.trackEvent("allscr_click");
        } else if (action == PictureAction.ORIGIN) {
            owner.adapter.owner.trackEvent("originalscr_click");
        } else if (action == PictureAction.EDIT) {
            owner.adapter.owner.trackEvent("editedscr_click");
        }
    }
}
