/*
 * Backs the grid's header row, which shows the active filter with its picture count and owns a
 * dropdown, built on first use, that lists the filters. bindHeader reads the count from the
 * fragment's categoryItems for currentFilter. DirClickListener opens or closes the dropdown
 * through showPopup.
 */
package com.milelia.rec.screen.main.picture;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.TextView;

import com.milelia.rec.screen.util.AppUtils;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.Iterator;

class HeaderViewHolder extends RecyclerView.ViewHolder {
    View dirLayout;
    TextView dirNameText;
    View divider;
    final PictureAdapter adapter;
    PictureListAdapter popupAdapter;
    ListPopupWindow popupWindow;

    HeaderViewHolder(PictureAdapter pictureAdapter, View itemView) {
        super(itemView);
        adapter = pictureAdapter;
        dirLayout = itemView.findViewById(R.id.durec_list_select_dir);
        dirNameText = (TextView) itemView.findViewById(R.id.durec_list_select_dir_name);
        divider = itemView.findViewById(R.id.durec_list_divider);
        // Hidden until the popup opens.
        divider.setAlpha(0.0f);
        dirLayout.setOnClickListener(new DirClickListener(this, pictureAdapter));
    }

    /**
     * The count stays 0 when no category matches, for example before the first load fills
     * categoryItems or after resetLists clears it.
     */
    void bindHeader() {
        int count = 0;
        Iterator iterator = adapter.owner.categoryItems.iterator();
        while (iterator.hasNext()) {
            CategoryItem categoryItem = (CategoryItem) iterator.next();
            if (categoryItem.type == adapter.owner.currentFilter) {
                count = categoryItem.count;
                break;
            }
        }
        dirNameText.setText(buildCountText(adapter.owner.currentFilter, count));
    }

    /**
     * ALL and ORIGIN use the singular string for counts 0 and 1 and the plural one above 1. EDIT
     * always uses its plural string, and any other type gives an empty string.
     */
    String buildCountText(PictureAction type, int count) {
        String str = "";
        // Formatted once and passed as the only format argument to whichever string is picked.
        String formattedCount = AppUtils.formatNumber(count);
        if (type == PictureAction.ALL) {
            if (count <= 1) {
                return adapter.owner.getString(R.string.durec_picture_list_count, new Object[]{formattedCount});
            }
            return adapter.owner.getString(R.string.durec_picture_list_counts, new Object[]{formattedCount});
        } else if (type == PictureAction.ORIGIN) {
            if (count <= 1) {
                return adapter.owner.getString(R.string.durec_picture_list_origin_count, new Object[]{formattedCount});
            }
            return adapter.owner.getString(R.string.durec_picture_list_origin_counts, new Object[]{formattedCount});
        } else if (type != PictureAction.EDIT) {
            return str;
        } else {
            return adapter.owner.getString(R.string.durec_picture_list_edit_counts, new Object[]{formattedCount});
        }
    }

    /**
     * The first call builds the popup anchored to the divider, with FilterItemClickListener and
     * PopupDismissListener, and returns without a refresh. Later calls only refresh popupAdapter
     * so the counts stay current.
     */
    final void showPopup() {
        if (popupWindow == null) {
            popupAdapter = new PictureListAdapter(this);
            popupWindow = new ListPopupWindow(adapter.owner.getActivity());
            popupWindow.setWidth(-1);
            popupWindow.setAnchorView(divider);
            popupWindow.setAdapter(popupAdapter);
            popupWindow.setModal(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setDropDownGravity(80);
            popupWindow.setOnItemClickListener(new FilterItemClickListener(this));
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
            return;
        }
        popupAdapter.notifyDataSetChanged();
    }
}
