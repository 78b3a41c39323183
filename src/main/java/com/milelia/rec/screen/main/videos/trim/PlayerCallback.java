package com.milelia.rec.screen.main.videos.trim;

import android.media.MediaPlayer;

/**
 * The video view's prepared callback starts the editing setup.
 */
class PlayerCallback implements MediaPlayer.OnPreparedListener {
    final CutActivity activity;

    PlayerCallback(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.prepareEditing();
    }
}
