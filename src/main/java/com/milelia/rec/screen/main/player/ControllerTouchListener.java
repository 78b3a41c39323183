/*
 * Touch handler for the player: a press calls toggleController when the controller is shown, and
 * showController otherwise.
 */
package com.milelia.rec.screen.main.player;

import android.view.MotionEvent;
import android.view.View;

class ControllerTouchListener implements View.OnTouchListener {
    final BaseMediaPlayer player;

    ControllerTouchListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN counts, so each touch toggles the controller once.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(this.player.controllerShown) {
                this.player.toggleController();
            } else {
                this.player.showController();
            }
        }

        // Returning false leaves the event unconsumed, so other touch handling on the view still
        // receives it.
        return false;
    }
}
