/*
 * Holds the views of one local video row and wires the container and four icon buttons to
 * listeners. Each listener looks up the row's adapter position when clicked. bindVideo fills the
 * row from a VideoItem: a Glide thumbnail loaded from its title field, the formatted duration, the
 * name and the size text, plus a top margin chosen by position.
 */
package com.milelia.rec.screen.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.milelia.rec.screen.util.TimeFormatter;
import com.screenrecorderpro.recscreennorootfree.R;

class VideoViewHolder extends RecyclerView.ViewHolder {
    final VideoListAdapter adapter;
    View container;
    TextView durationView;
    ImageView deleteButton;
    TextView nameView;
    ImageView shareButton;
    TextView sizeView;
    ImageView thumbView;
    ImageView trimButton;
    ImageView renameButton;

    VideoViewHolder(VideoListAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;

        container = itemView.findViewById(R.id.durec_video_container);
        thumbView = (ImageView) itemView.findViewById(R.id.video_thumb_view);
        durationView = (TextView) itemView.findViewById(R.id.video_duration);
        nameView = (TextView) itemView.findViewById(R.id.durec_video_name);
        sizeView = (TextView) itemView.findViewById(R.id.durec_video_size);
        shareButton = (ImageView) itemView.findViewById(R.id.durec_video_share);
        deleteButton = (ImageView) itemView.findViewById(R.id.durec_video_delete);
        renameButton = (ImageView) itemView.findViewById(R.id.durec_video_rename);
        this.trimButton = (ImageView) itemView.findViewById(R.id.durec_video_trim);

        // The listeners are created once per holder, not on every bind; because they read the
        // position only when clicked, recycling the holder keeps them correct.
        container.setOnClickListener(new ItemClickListener(this, adapter));
        shareButton.setOnClickListener(new ShareClickListener(this, adapter));
        deleteButton.setOnClickListener(new DeleteClickListener(this, adapter));
        this.trimButton.setOnClickListener(new VideoActionClickListener(this, adapter));
        renameButton.setOnClickListener(new RenameClickListener(this, adapter));

    }

    void bindVideo(VideoItem video)
    {
        applyItemMargin();
        // The signature adds durationMs to Glide's cache key, so the same path with a different
        // duration loads a fresh thumbnail and does not reuse a cached one; the placeholder also
        // stands in when loading fails.
        Glide.with(this.adapter.fragment.getContext())
                .load(video.title)
                .signature(new StringSignature(String.valueOf(video.durationMs)))
                .placeholder(R.drawable.durec_local_video_placeholder)
                .error(R.drawable.durec_local_video_placeholder)
                .into(thumbView);
        durationView.setText(TimeFormatter.formatDuration(video.date));
        nameView.setText(video.path);
        sizeView.setText(this.adapter.fragment.getContext().getString(R.string.durec_video_size,
                TimeFormatter.formatSizeMb(video.size)));
    }

    /**
     * Adapter position 1 gets the full item margin and every other position gets the half margin;
     * the container's existing params object is changed in place.
     */
    void applyItemMargin()
    {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) container.getLayoutParams();
        if (this.getAdapterPosition() == 1)
        {
            layoutParams.topMargin = this.adapter.fragment.getResources().
                    getDimensionPixelSize(R.dimen.durec_local_video_item_margin);
        }
        else
        {
            layoutParams.topMargin = this.adapter.fragment.getResources().
                    getDimensionPixelSize(R.dimen.durec_local_video_item_half_margin);
        }
    }
}
