/*
 * Reports a hide animation's stages to the WindowAnimator's listener: onClosing when the set
 * starts, onClosed when it ends, and nothing if no listener is set.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class HideAnimatorListener extends AnimatorListenerAdapter {

    final WindowAnimator animator;

    protected HideAnimatorListener(WindowAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (animator.listener != null) {
            animator.listener.onClosing();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Restores the views before onClosed, so the listener already sees them reset.
        animator.reset();
        if (animator.listener != null) {
            animator.listener.onClosed();
        }
    }
}
