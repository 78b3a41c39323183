/*
 * Holds one cell of the picture grid. It has a thumbnail sized to the owner's itemWidth and
 * itemHeight, an order badge and a tick view. A tap on the tick goes to TickClickListener and a
 * tap on the thumbnail goes to ImageClickListener. Selection is kept in two places: the item's
 * selected flag and the owner's selectedPictures list. Selecting and deselecting here update both,
 * and the badge shows the item's place in that list.
 */
package com.milelia.rec.screen.main.picture;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.List;

/**
 * ViewHolder of displaying one picture.
 */
class PictureViewHolder extends RecyclerView.ViewHolder {

    final PictureAdapter owner;

    ImageView thumbView;
    TextView orderView;
    View tickView;

    /**
     * Lets TickClickListener reach the private selectItem.
     */
    static void select(PictureViewHolder holder, PictureItem item) {
        holder.selectItem(item);
    }

    PictureViewHolder(PictureAdapter pictureAdapter, View view) {
        super(view);
        this.owner = pictureAdapter;

        thumbView = (ImageView) view.findViewById(R.id.durec_picture_list_image);
        ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
        lp.width = pictureAdapter.owner.itemWidth;
        lp.height = pictureAdapter.owner.itemHeight;
        thumbView.setLayoutParams(lp);

        orderView = (TextView) view.findViewById(R.id.durec_picture_list_order);
        tickView = view.findViewById(R.id.durec_picture_list_tick);

        tickView.setOnClickListener(new TickClickListener(this, pictureAdapter));
        thumbView.setOnClickListener(new ImageClickListener(this, pictureAdapter));
    }

    void bindData(PictureItem item) {
        // Glide is skipped while the fragment is not attached, because getContext() can then
        // return null.
        if (owner.owner.isAdded()) {
            Glide.with(owner.owner.getContext())
                    .load(item.getPath())
                    .signature(new StringSignature(String.valueOf(item.getDateAdded())))
                    .centerCrop()
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_photo_black_48dp)
                    .into(thumbView);
        }

        if (item.selected) {
            orderView.setSelected(true);
            // The badge shows the 1-based place in the selection order: the third item selected
            // shows "3". The lookup uses indexOf, which compares with equals.
            String order = String.valueOf(owner.owner.selectedPictures.indexOf(item) + 1);
            orderView.setText(order);
        } else {
            orderView.setSelected(false);
            orderView.setText("");
        }
    }

    private void selectItem(PictureItem item) {
        item.selected = true;
        // Appends without a duplicate check. TickClickListener calls this only for items that are
        // not selected.
        owner.owner.selectedPictures.add(item);
    }

    /**
     * Finds the list entry by id rather than by equals, so a different instance with the same id
     * is removed. Only the first match is removed.
     */
    final void deselectItem(PictureItem item) {
        item.selected = false;
        PictureItem selected = null;
        for (PictureItem pictureItem : (List<PictureItem>) owner.owner.selectedPictures) {
            if (pictureItem.getId() == item.getId()) {
                selected = pictureItem;
                break;
            }
        }
        if (selected != null) {
            owner.owner.selectedPictures.remove(selected);
        }
    }
}
