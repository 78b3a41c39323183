/*
 * View holder for one snippet row, holding its thumbnail, close button and mask. setMaskVisible
 * shows the mask for drag mode and otherwise makes it INVISIBLE rather than GONE, so the mask
 * keeps its layout space when hidden.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.screenrecorderpro.recscreennorootfree.R;

class SnippetViewHolder extends RecyclerView.ViewHolder {
    final SnippetVideosView snippetView;
    ImageView thumbnail;
    View closeButton;
    View maskView;

    public SnippetViewHolder(SnippetVideosView view, View itemView) {
        super(itemView);
        this.snippetView = view;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.videosnippet_image);
        this.closeButton = itemView.findViewById(R.id.videosnippet_close);
        this.maskView = itemView.findViewById(R.id.videosnippet_mask);
    }

    public void setMaskVisible(boolean editModel) {
        if(editModel) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.INVISIBLE);
        }
    }
}
