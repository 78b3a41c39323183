/*
 * Passes the clicked row's video title to VideoActions.trimVideo together with the fragment's
 * context, then records a trim-entry event.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;

class VideoActionClickListener implements View.OnClickListener {

    final VideoViewHolder holder;
    final VideoListAdapter item;

    VideoActionClickListener(final VideoViewHolder holder, final VideoListAdapter item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int index = holder.getAdapterPosition();
        // Rows without an adapter position (-1) are ignored, so the list lookup below never gets a
        // negative index.
        if (index != -1) {
            VideoActions.trimVideo(this.holder.adapter.fragment.getContext(), this.holder.adapter.fragment.videos.get(index).title);
            this.holder.adapter.fragment.trackTrimEnter();
        }
    }
}
