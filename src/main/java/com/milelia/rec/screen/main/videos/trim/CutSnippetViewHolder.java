/*
 * View holder for the trailing add item of the snippet list. It only keeps the cut button, whose
 * click handler SnippetAdapter sets on each bind.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.screenrecorderpro.recscreennorootfree.R;

class CutSnippetViewHolder extends RecyclerView.ViewHolder {
    final SnippetVideosView snippetView;
    View cutButton;

    public CutSnippetViewHolder(SnippetVideosView view, View itemView) {
        super(itemView);
        this.snippetView =  view;
        cutButton = itemView.findViewById(R.id.videosnippet_cut);
    }

}
