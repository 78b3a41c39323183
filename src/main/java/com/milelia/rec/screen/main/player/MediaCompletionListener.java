/*
 * On MediaPlayer completion, records playState 3 on BaseMediaPlayer, then forwards the event to
 * its completion listener when one is set.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final BaseMediaPlayer player;

    MediaCompletionListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The state is updated before the callback, so the listener already sees it.
        this.player.playState = 3;
        if (this.player.completionListener != null) {
            this.player.completionListener.onPlaybackComplete(mediaPlayer);
        }

    }
}
