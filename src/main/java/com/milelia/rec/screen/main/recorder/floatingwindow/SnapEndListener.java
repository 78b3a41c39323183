/*
 * Animator listener for a bubble edge snap. When the animation ends, including after a cancel, it
 * makes the bubble's content view clickable again and tells the optional EdgeSnapCallback the snap
 * is complete.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SnapEndListener extends AnimatorListenerAdapter {
    final FloatingBubble bubble;
    final EdgeSnapCallback callback;

    SnapEndListener(FloatingBubble bubble, EdgeSnapCallback callback) {
        this.bubble = bubble;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        bubble.contentView.setClickable(true);
        if (callback != null) {
            callback.onSnapComplete();
        }
    }
}
