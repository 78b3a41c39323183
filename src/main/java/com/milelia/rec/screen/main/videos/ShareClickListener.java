/*
 * Handles a tap on a row's share icon: it finds the row's VideoItem, hands the path held in its
 * title field to VideoActions.shareIfExists, then calls trackShare on the fragment.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;

class ShareClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoListAdapter adapter;

    ShareClickListener(VideoViewHolder holder, VideoListAdapter adapter)
    {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        // Returns early on NO_POSITION (-1), when the holder is not bound to any adapter position.
        int position = holder.getAdapterPosition();
        if (position == -1)
        {
            return;
        }
        LocalVideosFragment fragment = adapter.fragment;
        VideoActions.shareIfExists(holder.adapter.fragment.getContext(), fragment.videos.get(position).title);
        adapter.fragment.trackShare();
    }
}
