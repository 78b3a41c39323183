/*
 * Handles a tap on a row's container: it finds the row's VideoItem and plays the path held in its
 * title field through VideoActions.playPath with the localVideo tag, then calls trackVideoClick.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;

class ItemClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoListAdapter adapter;

    ItemClickListener(VideoViewHolder holder, VideoListAdapter adapter)
    {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        // The position is read at click time, so a recycled holder acts on the row it currently
        // shows.
        int position = holder.getAdapterPosition();
        if (position == -1)
        {
            return;
        }
        LocalVideosFragment fragment = adapter.fragment;
        VideoActions.playPath(holder.adapter.fragment.getContext(), fragment.videos.get(position).title, "localVideo");
        adapter.fragment.trackVideoClick();
    }
}
