package com.milelia.rec.screen.main.picture.picker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.screenrecorderpro.recscreennorootfree.R;

/**
 * One picker cell: the picture and its check mark, which shows the pick order.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final MediaGridAdapter adapter;
    public final ImageView photoView;
    final TextView checkView;

    PhotoViewHolder(MediaGridAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        photoView = (ImageView) itemView.findViewById(R.id.__picker_iv_photo);
        checkView = (TextView) itemView.findViewById(R.id.__picker_v_selected);
        // Both views take taps, so preview mode can tell the picture from the check mark.
        photoView.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the check mark counts as a tap on the picture.
        adapter.onPhotoClicked(this, v == checkView);
    }
}
