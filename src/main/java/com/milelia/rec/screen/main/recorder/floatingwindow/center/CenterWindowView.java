/*
 * The BubbleTouchLayout that FloatingCenterView creates as its content view, adding a center point
 * for CenterPointGetter callers.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.center;

import android.content.Context;
import android.graphics.Point;

import com.milelia.rec.screen.main.recorder.floatingwindow.ScreenUtils;
import com.milelia.rec.screen.main.recorder.floatingwindow.BubbleTouchLayout;
import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.CenterPointGetter;

class CenterWindowView extends BubbleTouchLayout implements CenterPointGetter {

	final FloatingCenterView owner;

	public CenterWindowView(FloatingCenterView owner, Context context) {
		super(owner, context);
		this.owner = owner;
	}

	@Override
	public Point getCenterPoint() {
		// Read through the owner at call time, so it follows the owner's current contentView.
		return ScreenUtils.getViewCenter(owner.contentView);
	}
}
