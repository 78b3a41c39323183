package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.util.AttributeSet;

import com.milelia.rec.screen.main.player.DuVideoView;

/**
 * Video player view used on the trim page: the MediaPlayer-backed DuVideoView.
 */
public class TrimAdjustVideoView extends DuVideoView {
    public TrimAdjustVideoView(Context context) {
        super(context);
    }

    public TrimAdjustVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called after the trim page pauses playback at the right cursor. The MediaPlayer needs nothing
     * more: pause() has already stopped it.
     */
    void onPlaybackPaused() {
    }

}
