/*
 * Callback that receives a playback error's what and extra codes and returns a boolean.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

public interface PlaybackErrorListener {

    boolean onPlaybackError(MediaPlayer mediaPlayer, int what, int extra);
}
