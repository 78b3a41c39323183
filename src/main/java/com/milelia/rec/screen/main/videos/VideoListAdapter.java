/*
 * Adapter that draws the fragment's videos list, treating index 0 as the filter header and every
 * later index as a video row. Item count and positions come straight from that list, so the
 * fragment must notify this adapter after each change to it.
 */
package com.milelia.rec.screen.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.screenrecorderpro.recscreennorootfree.R;

class VideoListAdapter extends RecyclerView.Adapter {
    final LocalVideosFragment fragment;

    VideoListAdapter(LocalVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the holder and its layout.
        return viewType == -95 ?
                new FilterHeaderHolder(this, fragment.inflater.inflate(R.layout.durec_list_head_item, parent, false)) :
                new VideoViewHolder(this, fragment.inflater.inflate(R.layout.durec_local_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == -95) {
            ((FilterHeaderHolder) holder).bindHeader();
        } else {
            // The header takes index 0 of the same list, so the adapter position is the list index
            // with no offset.
            VideoItem video = (VideoItem) fragment.videos.get(position);
            ((VideoViewHolder) holder).bindVideo(video);
        }
    }

    @Override
    public int getItemCount() {
        return fragment.videos.size();
    }

    // position 0 is the filter header (-95), the rest are videos (-96)
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? -95 : -96;
    }
}
