/*
 * Animator listener on the hand's return animation; when that animation ends it hides the hand by
 * posting HandHideRunnable to the activity's UI thread.
 */
package com.milelia.rec.screen.main.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HandHideEndListener extends AnimatorListenerAdapter {

    /**
     * Held so the listener can reach the activity through the runnable.
     */
    final StarsAndHandRunnable starsAnimRunnable;

    HandHideEndListener(StarsAndHandRunnable starsAnimRunnable) {
        this.starsAnimRunnable = starsAnimRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        starsAnimRunnable.activity.runOnUiThread(new HandHideRunnable(this));
    }
}
