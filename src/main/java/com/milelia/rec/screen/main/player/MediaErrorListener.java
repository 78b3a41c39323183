/*
 * On a MediaPlayer error, toggles the controller and forwards the codes to BaseMediaPlayer's error
 * listener, if one is set.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final BaseMediaPlayer player;

    MediaErrorListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.player.toggleController();
        if (this.player.errorListener != null) {
            this.player.errorListener.onPlaybackError(mediaPlayer, what, extra);
        }

        // Under MediaPlayer's contract, returning false means the player's completion listener is
        // also called.
        return false;
    }
}
