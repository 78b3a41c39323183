/*
 * Completes the controller hide animation by making the media controller invisible once the
 * animation ends.
 */
package com.milelia.rec.screen.main.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ControllerHideAnimatorListener extends AnimatorListenerAdapter {
    final BaseMediaPlayer player;

    ControllerHideAnimatorListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // INVISIBLE rather than GONE keeps the controller's layout space, so showing it again does
        // not reflow the player layout.
        this.player.mediaController.setVisibility(View.INVISIBLE);
    }
}
