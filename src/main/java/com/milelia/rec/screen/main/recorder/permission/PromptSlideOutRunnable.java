/*
 * Moves a view between two translations on both axes at once over 1500 ms, a slower counterpart of
 * the slide-in runnable. The set goes into the activity's hideAnimator field, replacing any
 * earlier reference. PromptSlideOutEndListener uses this runnable's activity to select the
 * start-now text when the movement ends.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class PromptSlideOutRunnable implements Runnable {
    final DuRecordPermissionPromptActivity activity;
    final View view;
    final float startX;
    final float endX;
    final float startY;
    final float endY;

    PromptSlideOutRunnable(DuRecordPermissionPromptActivity activity, View view,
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
        // Both animators are given explicit start values, so the view jumps to startX and startY
        // first rather than moving from wherever it currently sits.
        ObjectAnimator tX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
        ObjectAnimator tY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);

        activity.hideAnimator = new AnimatorSet();
        activity.hideAnimator.playTogether(tX, tY);
        activity.hideAnimator.addListener(new PromptSlideOutEndListener(this));
        activity.hideAnimator.setDuration(1500);
        activity.hideAnimator.start();
    }
}
