package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.main.player.PlayerTrack;
import com.milelia.rec.screen.main.player.TrackChangeListener;

/**
 * Any track change unregisters the quit receiver.
 */
class PlayerCallback implements TrackChangeListener {
    final CutActivity activity;

    PlayerCallback(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrackChanged(PlayerTrack track) {
        activity.unregisterQuitReceiver();
    }
}
