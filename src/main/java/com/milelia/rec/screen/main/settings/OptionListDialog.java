/*
 * Base dialog that shows one inflated row per list entry in a scrolling vertical list and reports
 * row taps to an OnItemClickListener. Callers pass a row layout and items to populate, and
 * subclasses fill each row in bindItem. Each row's view id is its index, and onClick uses that id
 * to find the item.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.milelia.rec.screen.ui.CommonDialog;

import java.util.List;

public abstract class OptionListDialog extends CommonDialog implements View.OnClickListener {
    private LinearLayout container2;
    /**
     * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; every row shares this one params
     * object.
     */
    private final ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(-1, -2);
    protected OnItemClickListener listener;
    protected List items;

    public OptionListDialog(final Context context) {
        super(context);
        final ScrollView scrollView = new ScrollView(context);
        (this.container2 = new LinearLayout(context)).setOrientation(1);
        scrollView.addView(this.container2);
        this.addContent(scrollView);
        this.setHeaderVisible(true);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * A null list leaves the dialog and the previous items untouched. A second call appends more
     * rows whose ids restart at 0, while items now points to the new list.
     */
    public void populate(final int layoutId, final List items) {
        if (items == null) {
            return;
        }
        this.items = items;
        final LayoutInflater from = LayoutInflater.from(this.getContext());
        for (int i = 0; i < items.size(); ++i) {
            final View inflate = from.inflate(layoutId, null);
            inflate.setId(i);
            inflate.setOnClickListener(this);
            this.container2.addView(inflate, this.itemParams);
            // Binding happens after the row is added, so bindItem receives a view already attached
            // to the container.
            this.bindItem(inflate, items.get(i));
        }
    }

    protected abstract void bindItem(final View p0, final Object p1);

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        if (this.listener != null) {
            // The view id set in populate serves as both the position and the index used to fetch
            // the item.
            this.listener.onItemClick(view, view.getId(), this.items.get(view.getId()));
        }
    }
}
