/*
 * Callback told, with the MediaPlayer, when playback reaches the end.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

public interface PlaybackCompleteListener {

    void onPlaybackComplete(MediaPlayer mediaPlayer);
}
