/*
 * Runs once after the first-run prompt is laid out. It computes the translation that moves the
 * hand image onto the checkbox and starts that animation.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.view.View;
import android.view.ViewTreeObserver;

class PromptLayoutListener
	implements ViewTreeObserver.OnGlobalLayoutListener
{
	final DuRecordPermissionPromptActivity activity;

	final View promptView;

	PromptLayoutListener(DuRecordPermissionPromptActivity activity, View promptView)
	{
		this.activity = activity;
		this.promptView = promptView;
	}

	public void onGlobalLayout()
	{
		int checkbox[] = new int[2];
		int hand[] = new int[2];
		activity.readViewLocation(activity.checkbox, checkbox);
		activity.readViewLocation(activity.handImage, hand);
		int w = activity.checkbox.getWidth();
		int h = activity.checkbox.getHeight();
		float tx = activity.handImage.getTranslationX();
		float ty = activity.handImage.getTranslationY();
		// Example: a 40x40 checkbox at (300,500), the hand at (400,700) and no translation give a
		// target of (-80,-180), putting the hand's top-left on the checkbox center.
		float x1 = (checkbox[0] - hand[0]) + tx;
		float x2 = x1 + w / 2;
		float y2 = (checkbox[1] - hand[1]) + ty + h / 2;
		activity.animateHand(activity.handImage, tx, ty, x2, y2);
		promptView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
