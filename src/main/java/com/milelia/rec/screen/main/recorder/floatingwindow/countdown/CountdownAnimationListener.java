/*
 * Chains the countdown's two animations: when the fade-out of the old number ends, the window
 * shows the new number and scales it in.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.countdown;

import android.view.animation.Animation;

class CountdownAnimationListener implements Animation.AnimationListener {

    final CountdownWindow owner;

    CountdownAnimationListener(CountdownWindow owner) {
        this.owner = owner;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        owner.updateText();
    }
}
