package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.util.AttributeSet;

import com.milelia.rec.screen.main.player.VideoPlayerView;

/**
 * Video player view used on the trim page. It adds no behavior.
 */
public class TrimAdjustVideoView extends VideoPlayerView {
    public TrimAdjustVideoView(Context context) {
        super(context);
    }

    public TrimAdjustVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
