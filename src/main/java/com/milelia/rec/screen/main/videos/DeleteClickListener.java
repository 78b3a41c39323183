/*
 * Handles a tap on a row's delete icon: it finds the row's VideoItem, passes that item's title
 * field as the path to VideoActions.openWithAd with the local_details tag, then calls trackDelete.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;

class DeleteClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoListAdapter adapter;

    DeleteClickListener(VideoViewHolder holder, VideoListAdapter adapter)
    {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        int position = holder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, meaning the holder has no current position, so indexing
        // videos would be invalid.
        if (position == -1)
        {
            return;
        }
        String videoPath = adapter.fragment.videos.get(position).title;

        VideoActions.openWithAd(holder.adapter.fragment.getContext(), videoPath, "local_details");
        adapter.fragment.trackDelete();
    }
}
