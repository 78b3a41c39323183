/*
 * Reports a show animation's stages to the WindowAnimator's listener: onOpening when the set
 * starts, onOpened when it ends, and nothing if no listener is set.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ShowAnimatorListener extends AnimatorListenerAdapter {

    final WindowAnimator animator;

    protected ShowAnimatorListener(WindowAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (animator.listener != null) {
            animator.listener.onOpening();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reset runs first, so the views are back at rest before onOpened.
        animator.reset();
        if (animator.listener != null) {
            animator.listener.onOpened();
        }
    }
}
