/*
 * When the slide-out animation ends, puts the activity's start-now text into its selected state.
 * Android calls onAnimationEnd after a cancel too, so a cancelled slide also selects it.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PromptSlideOutEndListener extends AnimatorListenerAdapter {
    final PromptSlideOutRunnable parent;

    PromptSlideOutEndListener(PromptSlideOutRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.activity.startNowText.setSelected(true);
        super.onAnimationEnd(animation);
    }
}
