/*
 * Adds a fixed custom typeface to every tab label. After setting up with a ViewPager, it posts a
 * TabLayoutRunnable that walks the whole tab view tree and applies the font to each TextView it
 * finds.
 */
package com.milelia.rec.screen.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.rec.screen.ui.font.FontLoader;

public class DuTabLayout extends TabLayout {
	public DuTabLayout(Context context) {
		super(context);
	}

	public DuTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setupWithViewPager(ViewPager viewPager) {
		super.setupWithViewPager(viewPager);
		// Defers the font walk to a later pass of the UI thread's queue, after the tab setup call
		// has returned.
		post(new TabLayoutRunnable(this));
	}

	/**
	 * Recurses depth first through ViewGroups. Each TextView leaf gets typeface code 2, which is
	 * also FontTextView's default, and fake bold is switched off. A null view is ignored.
	 */
	protected void applyFont(View view) {
		if (view != null) {
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				int childCount = vg.getChildCount();
				for (int i = 0; i < childCount; i++) {
					applyFont(vg.getChildAt(i));
				}
			} else if (view instanceof TextView) {
				Typeface tf = FontLoader.getTypeface(getContext(), 2);
				TextView tv = (TextView) view;
				tv.setTypeface(tf);
				tv.getPaint().setFakeBoldText(false);
			}
		}
	}
}
