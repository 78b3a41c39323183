/*
 * Copies each frame's animated float onto the red dot's alpha of a LittleFloatingView; startBlink
 * attaches it to the pulse animator.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.center;

import android.animation.ValueAnimator;

class AlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

	final LittleFloatingView view;

	AlphaUpdater(LittleFloatingView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		view.redDot.setAlpha((Float) animation.getAnimatedValue());
	}
}
