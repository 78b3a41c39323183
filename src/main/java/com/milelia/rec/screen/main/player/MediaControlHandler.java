/*
 * Runs BaseMediaPlayer's timed controller work on its handler. Message 2 forms a self-rescheduling
 * loop that ends once seeking starts or playback stops.
 */
package com.milelia.rec.screen.main.player;

import android.os.Handler;
import android.os.Message;

class MediaControlHandler implements Handler.Callback {
    final BaseMediaPlayer player;

    MediaControlHandler(BaseMediaPlayer player) {
        this.player = player;
    }

    // 1 hides the controller; 2 refreshes the controls every 200 ms while playing
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                this.player.toggleController();
                break;
            case 2:
                this.player.updatePlayState();
                this.player.updateProgress();
                this.player.onTick();
                // Once the loop stops, another message 2 has to be sent to restart it.
                if(!this.player.seeking && this.player.isPlaying()) {
                    this.player.handler.sendEmptyMessageDelayed(2, 200L);
                }
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
