/*
 * RecyclerView adapter that builds each row from an entry layout holding an item view and an
 * optional middle view, each made and bound by its own HolderFactory. onCreateViewHolder inflates
 * the entry, finds its containers and adds the factories' holder views to them. onBindViewHolder
 * stores the position in each holder and delegates binding to the factories. It hides the middle
 * view on the last row and, after layout, adjusts margins so that each entry overlaps the next by
 * half the middle container's height. The row count comes only from the item factory.
 */
package com.milelia.rec.screen.main.picture.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.screenrecorderpro.recscreennorootfree.R;

public class LongImageAdapter extends RecyclerView.Adapter<LongImageViewHolder> {
    final LongImageRecyclerView recyclerView;

    private HolderFactory itemAdapter;
    private HolderFactory middleAdapter;

    /**
     * middleAdapter may be null, in which case rows get no middle holder; itemAdapter is used on
     * every create, bind and count.
     */
    LongImageAdapter(LongImageRecyclerView longImageView, HolderFactory itemAdapter, HolderFactory middleAdapter) {
        super();
        this.recyclerView = longImageView;
        this.itemAdapter = itemAdapter;
        this.middleAdapter = middleAdapter;
    }

    @Override
    public LongImageViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.durec_longimage_entry_item, view, false);
        LongImageViewHolder holder = new LongImageViewHolder(recyclerView, itemView );
        holder.entryContainer = (ViewGroup) itemView.findViewById(R.id.longimage_entry_container);
        holder.itemContainer = (ViewGroup) itemView.findViewById(R.id.longimage_entry_item_container);
        holder.middleContainer = (ViewGroup) itemView.findViewById(R.id.longimage_entry_middle_container);
        ViewGroup itemContainer = holder.itemContainer;
        holder.emptySpace = itemView.findViewById(R.id.longimage_entry_empty_space);

        // The factory is given the RecyclerView's parent group rather than the item container,
        // although its view is then added to the item container.
        ItemHolder itemHolder = itemAdapter.createHolder(view, viewType);
        if(itemHolder == null) throw new NullPointerException("itemViewHolder is null");
        holder.itemHolder = itemHolder;
        itemContainer.addView(itemHolder.itemView);


        if(middleAdapter != null) {
            ItemHolder middleHolder = middleAdapter.createHolder(view, viewType);
            if(middleHolder == null) throw new NullPointerException("middleHolder is null");
            holder.middleHolder = middleHolder;
            holder.middleContainer.addView(middleHolder.itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final LongImageViewHolder holder, int position) {
        holder.itemHolder.setPosition(position);
        itemAdapter.bindHolder(holder.itemHolder, position);

        if(middleAdapter != null) {
            holder.middleHolder.setPosition(position);
            middleAdapter.bindHolder(holder.middleHolder, position);
            // The last row's middle view is made INVISIBLE rather than GONE, so it keeps its space
            // and the half-height margin math in adjustMargins still holds.
            if(position == itemAdapter.getItemCount() - 1) {
                holder.middleHolder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.middleHolder.itemView.setVisibility(View.VISIBLE);
            }
        }

        //We have to post a runnable, we don't have the size of view yet.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adjustMargins(holder);
            }
        });
    }

    /**
     * Pulls the next entry up by half the middle container's height and pads the empty space by
     * the same half. Example: a height of 41 gives bottomMargin -20 and an emptySpace height of
     * 20, because integer division truncates toward zero. A zero height, as before layout, gives
     * zero for both.
     */
    private void adjustMargins(LongImageViewHolder holder) {
        int height = holder.middleContainer.getHeight();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.entryContainer.getLayoutParams();
        layoutParams.bottomMargin = (-height / 2);
        holder.entryContainer.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams emptyParams = holder.emptySpace.getLayoutParams();
        emptyParams.height = height / 2;
        holder.emptySpace.setLayoutParams(emptyParams);
    }


    /**
     * Only the item factory's count is used, so the middle factory must serve positions from 0 to
     * this count minus 1.
     */
    @Override
    public int getItemCount() {
        return itemAdapter.getItemCount();
    }
}
