/*
 * Callback that receives a media player error with its what and extra codes.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;

public interface ErrorListener {

    boolean onError(MediaPlayer mediaPlayer, int what, int extra);
}
