/*
 * On MediaPlayer info events, shows the controller and passes the what and extra codes on through
 * the info listener's onError method.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

class MediaInfoListener implements MediaPlayer.OnInfoListener {
    final BaseMediaPlayer player;

    MediaInfoListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        this.player.showController();
        if (this.player.infoListener != null) {
            this.player.infoListener.onError(mediaPlayer, what, extra);
        }

        return false;
    }
}
