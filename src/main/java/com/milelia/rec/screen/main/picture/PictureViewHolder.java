package com.milelia.rec.screen.main.picture;

import android.support.v7.widget.fg;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.h.b;
import com.bumptech.glide.h_2;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.List;

/**
 * ViewHolder of displaying one picture.
 */
class PictureViewHolder extends fg {

    final PictureAdapter owner;

    ImageView thumbView;
    TextView orderView;
    View tickView;

    /**
     * Static entry point so TickClickListener can reach the private selectItem.
     */
    static void select(PictureViewHolder holder, PictureItem item) {
        holder.selectItem(item);
    }

    PictureViewHolder(PictureAdapter pictureAdapter, View view) {
        super(view);
        this.owner = pictureAdapter;

        thumbView = (ImageView) view.findViewById(R.id.durec_picture_list_image);
        // Every thumbnail gets the fragment's fixed item size, so all grid cells match.
        ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
        lp.width = pictureAdapter.fragment.itemWidth;
        lp.height = pictureAdapter.fragment.itemHeight;
        thumbView.setLayoutParams(lp);

        orderView = (TextView) view.findViewById(R.id.durec_picture_list_order);
        tickView = view.findViewById(R.id.durec_picture_list_tick);

        tickView.setOnClickListener(new TickClickListener(this, pictureAdapter));
        thumbView.setOnClickListener(new ImageClickListener(this, pictureAdapter));
    }

    void bindData(PictureItem item) {
        if (owner.fragment.m()) {
            h_2.b(owner.fragment.h())
                    .a(item.getPath())
                    .a(new b(String.valueOf(item.getDateModified())))
                    .a()
                    .a(R.drawable.__picker_ic_photo_black_48dp)
                    .b(R.drawable.__picker_ic_photo_black_48dp)
                    .a(thumbView);
        }

        // Shows the item's 1-based place in selectedPictures; the third picture picked shows 3.
        if (item.selected) {
            orderView.setSelected(true);
            String order = String.valueOf(owner.fragment.selectedPictures.indexOf(item) + 1);
            orderView.setText(order);
        } else {
            orderView.setSelected(false);
            orderView.setText("");
        }
    }

    /**
     * Adds without checking for duplicates, so callers check selected first.
     */
    private void selectItem(PictureItem item) {
        item.selected = true;
        owner.fragment.selectedPictures.add(item);
    }

    /**
     * Matches by id, not by object, so a different instance of the same picture is still removed.
     * Only the first match is removed.
     */
    final void deselectItem(PictureItem item) {
        item.selected = false;
        PictureItem selected = null;
        for (PictureItem pictureItem : (List<PictureItem>) owner.fragment.selectedPictures) {
            if (pictureItem.getId() == item.getId()) {
                selected = pictureItem;
                break;
            }
        }
        if (selected != null) {
            owner.fragment.selectedPictures.remove(selected);
        }
    }
}
