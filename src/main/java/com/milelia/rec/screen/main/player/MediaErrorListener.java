package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final BaseMediaPlayer player;

    MediaErrorListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.player.hideController();
        if (this.player.playbackErrorListener != null) {
            this.player.playbackErrorListener.onPlaybackError(mediaPlayer, what, extra);
        }

        // With false returned, the framework's completion callback may follow.
        return false;
    }
}
