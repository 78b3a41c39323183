/*
 * Once the media is prepared, sets the controller's maximum progress to the player's duration and
 * shows the controller.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final BaseMediaPlayer player;

    MediaPreparedListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.player.mediaController.setMaxProgress(this.player.getDuration());
        this.player.showController();
    }
}
