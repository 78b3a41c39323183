/*
 * Animates a list of MenuItem views relative to one point, with all items moving together but
 * staggered. show first collapses each view to zero scale and alpha, then grows it while it moves,
 * spins two turns and fades in; hide runs the mirror image toward zero. Each call refills the
 * shared animators collection with one ObjectAnimator per item, plays them as one AnimatorSet and
 * attaches a show or hide listener, whose end callback runs reset on the list held in items.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.MenuItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ScatterAnimator extends WindowAnimator {

	/**
	 * Rebuilt on each show or hide; order does not matter because the set plays every member
	 * together.
	 */
	Collection animators = new HashSet();
	/**
	 * Last list given to show or hide; reset reads it, so one of them must run first.
	 */
	private List items;

	public void show(Point originPoint, List menuItems) {
		items = menuItems;
		animators.clear();
		for (int i = 0; i < menuItems.size(); i++) {
			((MenuItem) menuItems.get(i)).view.setScaleX(0.0F);
			((MenuItem) menuItems.get(i)).view.setScaleY(0.0F);
			((MenuItem) menuItems.get(i)).view.setAlpha(0.0F);
			// Target translation is offsetX - originX + width / 2: offsetX 300, origin x 100 and
			// width 60 give 230; Y uses offsetY, origin y and height the same way.
			PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[] { (((MenuItem) menuItems.get(i)).offsetX - originPoint.x + ((MenuItem) menuItems.get(i)).width / 2) });
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[] { (((MenuItem) menuItems.get(i)).offsetY - originPoint.y + ((MenuItem) menuItems.get(i)).height / 2) });
			PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, new float[] { 720.0F });
			PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, new float[] { 1.0F });
			PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[] { 1.0F });
			PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, new float[] { 1.0F });
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(((MenuItem) menuItems.get(i)).view, new PropertyValuesHolder[] { pvhX, pvhY, pvhR, pvhSX, pvhSY, pvhA });
			anim.setDuration(300L);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			// Delay counts down with the index: three items start after 90, 60 and 30 ms, so the
			// last item moves first.
			anim.setStartDelay(((menuItems.size() - i) * 30));
			animators.add(anim);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.addListener(new ShowAnimatorListener(this));
		set.start();
	}

	public void hide(Point destPoint, List menuItems) {
		items = menuItems;
		animators.clear();
		for (int i = 0; i < menuItems.size(); i++) {
			// Same sum as show, negated and taken from destPoint: offsetX 300, dest x 100 and
			// width 60 give -230.
			PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[] { -(((MenuItem) menuItems.get(i)).offsetX - destPoint.x + ((MenuItem) menuItems.get(i)).width / 2) });
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[] { -(((MenuItem) menuItems.get(i)).offsetY - destPoint.y + ((MenuItem) menuItems.get(i)).height / 2) });
			PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, new float[] { -720.0F });
			PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, new float[] { 0.0F });
			PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[] { 0.0F });
			PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, new float[] { 0.0F });
			ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(((MenuItem) menuItems.get(i)).view, new PropertyValuesHolder[] { pvhX, pvhY, pvhR, pvhSX, pvhSY, pvhA });
			objectAnimator.setDuration(300L);
			objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			objectAnimator.setStartDelay(((menuItems.size() - i) * 30));
			animators.add(objectAnimator);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.addListener(new HideAnimatorListener(this));
		set.start();
	}

	/**
	 * Puts every view back to zero translation and rotation and full scale and alpha, undoing
	 * where the animations left them.
	 */
	protected void reset() {
		for (int i = 0; i < items.size(); i++) {
			View view = ((MenuItem) items.get(i)).view;
			view.setTranslationX(0.0F);
			view.setTranslationY(0.0F);
			view.setRotation(0.0F);
			view.setScaleX(1.0F);
			view.setScaleY(1.0F);
			view.setAlpha(1.0F);
		}
	}
}
