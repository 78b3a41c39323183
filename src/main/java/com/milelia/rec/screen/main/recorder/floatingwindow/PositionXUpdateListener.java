/*
 * Per-frame listener that writes an int animator's current value into the bubble's x and calls
 * show to update the window; these values bypass the setX clamp.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.ValueAnimator;

class PositionXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatingBubble bubble;

    PositionXUpdateListener(FloatingBubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bubble.layoutParams.x = (Integer) animation.getAnimatedValue();
        bubble.show();
    }
}
