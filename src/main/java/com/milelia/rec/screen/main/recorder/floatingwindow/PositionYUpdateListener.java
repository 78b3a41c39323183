/*
 * Per-frame listener that writes an int animator's current value into the bubble's y and calls
 * show to update the window; these values bypass the setY clamp.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.ValueAnimator;

class PositionYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatingBubble bubble;

    PositionYUpdateListener(FloatingBubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bubble.layoutParams.y = (Integer) animation.getAnimatedValue();
        bubble.show();
    }
}
