/*
 * A small face that pulses the red dot's alpha while visible, with setVisibility starting and
 * stopping the pulse.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.center;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.screenrecorderpro.recscreennorootfree.R;

public class LittleFloatingView extends FrameLayout {

	private View root;
	View redDot;
	private View whiteDot;
	private ValueAnimator blinkAnimator;

	public LittleFloatingView(Context context) {
		super(context);
		bindViews();
	}

	public LittleFloatingView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		bindViews();
	}

	private void bindViews() {
		// Inflated with attachToRoot false and added by hand, so root is the layout's own top view
		// rather than this FrameLayout.
		root = LayoutInflater.from(getContext()).inflate(R.layout.durec_float_little_view, this, false);
		redDot = root.findViewById(R.id.durec_float_little_view_dot_red);
		whiteDot = root.findViewById(R.id.durec_float_little_view_dot_white);
		this.addView(root);
	}

	public void cancelBlink() {
		if (blinkAnimator != null) {
			blinkAnimator.cancel();
		}
	}

	public void startBlink() {
		// Cancelling first keeps a second start from leaving an earlier endless animator running.
		cancelBlink();
		blinkAnimator = ValueAnimator.ofFloat(1, 0.2f);
		blinkAnimator.setDuration(800);
		blinkAnimator.addUpdateListener(new AlphaUpdater(this));
		// -1 is ValueAnimator.INFINITE; with REVERSE the alpha goes 1 to 0.2 and back, one full
		// pulse taking 1.6 s.
		blinkAnimator.setRepeatCount(-1);
		blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
		blinkAnimator.start();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any state other than VISIBLE stops the animator.
		if (visibility == VISIBLE) {
			startBlink();
		}
		else {
			cancelBlink();
		}
	}
}
