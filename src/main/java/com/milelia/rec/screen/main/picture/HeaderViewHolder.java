package com.milelia.rec.screen.main.picture;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.dg;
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
    dg popupWindow;

    HeaderViewHolder(PictureAdapter pictureAdapter, View itemView) {
        super(itemView);
        adapter = pictureAdapter;
        dirLayout = itemView.findViewById(R.id.durec_list_select_dir);
        dirNameText = (TextView) itemView.findViewById(R.id.durec_list_select_dir_name);
        divider = itemView.findViewById(R.id.durec_list_divider);
        // The divider stays hidden until the popup opens; it also anchors the popup.
        divider.setAlpha(0.0f);
        dirLayout.setOnClickListener(new DirClickListener(this, pictureAdapter));
    }

    void bindHeader() {
        // Stays 0 when categories have not been built yet or no category matches the filter.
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

    private String buildCountText(PictureAction type, int count) {
        String str = "";
        String formattedCount = AppUtils.formatNumber(count);
        if (type == PictureAction.ALL) {
            // Counts of 0 and 1 use the singular string; EDIT has a single form for every count.
            if (count <= 1) {
                return adapter.owner.a(R.string.durec_picture_list_count, new Object[]{formattedCount});
            }
            return adapter.owner.a(R.string.durec_picture_list_counts, new Object[]{formattedCount});
        } else if (type == PictureAction.ORIGIN) {
            if (count <= 1) {
                return adapter.owner.a(R.string.durec_picture_list_origin_count, new Object[]{formattedCount});
            }
            return adapter.owner.a(R.string.durec_picture_list_origin_counts, new Object[]{formattedCount});
        } else if (type != PictureAction.EDIT) {
            // A null or unknown filter gets an empty label.
            return str;
        } else {
            return adapter.owner.a(R.string.durec_picture_list_edit_counts, new Object[]{formattedCount});
        }
    }

    final void showPopup() {
        // The popup is built once; later calls only refresh its list, so counts stay current.
        if (popupWindow == null) {
            popupAdapter = new PictureListAdapter(this);
            popupWindow = new dg(adapter.owner.i());
            popupWindow.e(-1);
            popupWindow.a(divider);
            popupWindow.a(popupAdapter);
            popupWindow.a(true);
            popupWindow.a(new BitmapDrawable());
            popupWindow.d(80);
            popupWindow.a(new FilterItemClickListener(this));
            popupWindow.a(new PopupDismissListener(this));
            return;
        }
        popupAdapter.notifyDataSetChanged();
    }
}
