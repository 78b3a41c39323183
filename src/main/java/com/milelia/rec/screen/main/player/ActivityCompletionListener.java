/*
 * When playback ends, replays the video if the activity was opened from a notification, and
 * otherwise finishes the activity.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

class ActivityCompletionListener implements PlaybackCompleteListener {
    final PlayerActivity activity;

    ActivityCompletionListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackComplete(MediaPlayer mp) {
        // TextUtils.equals treats a null sourceFrom as no match, so a missing from extra finishes
        // the activity.
        if(TextUtils.equals(this.activity.sourceFrom, "notification")) {
            this.activity.mediaPlayer.replay();
        } else {
            this.activity.finish();
        }
    }
}
