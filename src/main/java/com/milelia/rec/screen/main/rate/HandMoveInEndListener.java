/*
 * Listener on the hand's slide-in animation. When that animation ends, it asks the activity to
 * schedule the star lighting and the hand's return.
 */
package com.milelia.rec.screen.main.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HandMoveInEndListener extends AnimatorListenerAdapter {

    final HandMoveInRunnable runnable;

    HandMoveInEndListener(HandMoveInRunnable runnable) {
        this.runnable = runnable;
    }


    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The hand has reached its offset position, so stars start 200 ms later.
        runnable.activity.scheduleStarsAndHand();
    }
}
