/*
 * Finishes a swipe animation started by animateSwipe by using the alpha it faded to, deciding
 * whether the window is dismissed now or gets a fresh 5-second timer.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.animation.Animator;

class SlideAnimationListener implements Animator.AnimatorListener {
    final float endAlpha;
    final HeadsUpWindow window;

    SlideAnimationListener(HeadsUpWindow window, float endAlpha) {
        this.window = window;
        this.endAlpha = endAlpha;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Exact comparison works because moveTo and TouchListener pass a clamped 0 or 0f, which
        // moveTo reaches once the offset is at least the screen width.
        if (endAlpha == 0) {
            // slid away, dismiss now
            window.scheduleAutoDismiss(0);
            if (window.velocityTracker != null) {
                window.velocityTracker.clear();
                try {
                    window.velocityTracker.recycle();
                } catch (IllegalStateException e) {
                    // ignore
                }
            }
        } else {
            // slide back, set timer
            window.scheduleAutoDismiss(5000);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
