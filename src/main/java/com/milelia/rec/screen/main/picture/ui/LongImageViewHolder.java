/*
 * Plain holder for the views and sub-holders that LongImageAdapter looks up and assigns after
 * construction. The public fields are filled in onCreateViewHolder. middleHolder stays null when
 * the adapter has no middle factory.
 */
package com.milelia.rec.screen.main.picture.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class LongImageViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup entryContainer;
    public ViewGroup itemContainer;
    public ViewGroup middleContainer;
    public View emptySpace;

    public ItemHolder itemHolder;
    public ItemHolder middleHolder;

    final LongImageRecyclerView recyclerView;

    public LongImageViewHolder(LongImageRecyclerView recyclerView, View itemView) {
        super(itemView);
        this.recyclerView = recyclerView;
    }
}
