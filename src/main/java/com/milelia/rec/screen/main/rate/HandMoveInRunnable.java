/*
 * First animation step, run 100 ms after the dialog shows. It slides the hand from its layout
 * position by minus handMoveDistance on both axes over 500 ms.
 */
package com.milelia.rec.screen.main.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class HandMoveInRunnable implements Runnable {

    final DuRateActivity activity;

    HandMoveInRunnable(DuRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // X and Y go from 0 to minus the distance together. For example, a distance of 40 px moves
        // the hand 40 px left and 40 px up.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(activity.handView, View.TRANSLATION_X, 0, -activity.handMoveDistance);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(activity.handView, View.TRANSLATION_Y, 0, -activity.handMoveDistance);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY);
        // Only the end of this set triggers the next step, so the stars wait for the hand to
        // arrive.
        animatorSet.addListener(new HandMoveInEndListener(this));
        animatorSet.setDuration(500);
        animatorSet.start();
    }
}
