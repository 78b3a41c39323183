/*
 * Slides a view from one translation to another on both axes together over 800 ms. The animator
 * set is stored in the activity's showAnimator field, replacing any earlier reference.
 * PromptSlideInEndListener is attached and reads this runnable's activity to carry the prompt on
 * once the slide finishes.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class PromptSlideInRunnable implements Runnable {
    final DuRecordPermissionPromptActivity activity;
    final View view;
    final float startX;
    final float endX;
    final float startY;
    final float endY;

    PromptSlideInRunnable(DuRecordPermissionPromptActivity activity, View view, 
                          float startX, float endX, float startY, float endY) {
        this.activity = activity;
        this.view = view;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void run() {
        ObjectAnimator tX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
        ObjectAnimator tY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);

        // Assigned before start, so the field always refers to the set this run is driving; a
        // second run overwrites it.
        activity.showAnimator = new AnimatorSet();
        activity.showAnimator.playTogether(tX, tY);
        activity.showAnimator.addListener(new PromptSlideInEndListener(this));
        activity.showAnimator.setDuration(800);
        activity.showAnimator.start();
    }
}
