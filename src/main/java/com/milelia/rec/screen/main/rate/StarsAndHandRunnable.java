/*
 * Second animation step. It posts star lighting at 0, 100, 200, 300 and 400 ms and, at the same
 * time, slides the hand from its offset back to its layout position over 500 ms. When that slide
 * ends, HandHideEndListener hides the hand.
 */
package com.milelia.rec.screen.main.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class StarsAndHandRunnable implements Runnable {

    final DuRateActivity activity;

    StarsAndHandRunnable(DuRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The stars light left to right, 100 ms apart. Each delay counts from this call.
        activity.lightStarDelayed(activity.starOne, 0);
        activity.lightStarDelayed(activity.starTwo, 100);
        activity.lightStarDelayed(activity.starThree, 200);
        activity.lightStarDelayed(activity.starFour, 300);
        activity.lightStarDelayed(activity.starFive, 400);
        // The reverse of HandMoveInRunnable: from minus the distance back to 0 on both axes.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(activity.handView, View.TRANSLATION_X, -activity.handMoveDistance, 0);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(activity.handView, View.TRANSLATION_Y, -activity.handMoveDistance, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY);
        animatorSet.addListener(new HandHideEndListener(this));
        animatorSet.setDuration(500);
        animatorSet.start();
    }
}
