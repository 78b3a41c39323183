/*
 * A floating record button built on FloatingBubble, whose content view is a CenterWindowView
 * wrapping an inflated layout. That layout holds a full face showing either an icon or the elapsed
 * time, and a little face that showLittle turns toward the nearest edge. Blinking is shared with
 * BlinkTask through timeText and hint: setBlinking saves the text in hint and posts the task, and
 * clearing hint stops it. Placement uses ScreenUtils for screen size and the nearest edge.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.main.recorder.floatingwindow.ScreenUtils;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingBubble;
import com.screenrecorderpro.recscreennorootfree.R;

public class FloatingCenterView extends FloatingBubble {

	private ImageView icon;
	private View fullView;
	private LittleFloatingView halfView;
	TextView timeText;
	/**
	 * Non-null only while blinking; holds the text shown on each on-phase.
	 */
	CharSequence hint = null;
	/**
	 * Kept as one instance so removeCallbacks can drop exactly what was posted.
	 */
	private Runnable blinkTask = new BlinkTask(this);

	public FloatingCenterView(Context context) {
		super(context);
		// Must run before the bind methods, which look views up through contentView.
		this.setContentView(createRootView());
		bindFullViews();
		bindTimeViews();
		bindHalfView();
		int defCenterSize = this.context.getResources().getDimensionPixelSize(R.dimen.durec_float_center_size);
		this.setWidth(defCenterSize);
		this.setHeight(defCenterSize);
		// Taps reach ToggleClickListener only while the container is clickable.
		setTouchEnabled(true);
	}

	/**
	 * Default place: the right edge, halfway down the screen, where startWindow first puts it.
	 */
	public void resetPosition() {
		// On a 1080 by 1920 screen with a 150 px button this moves to (930, 960).
		moveTo(ScreenUtils.getScreenWidth(context) - getWidth(), ScreenUtils.getScreenHeight(context) / 2);
	}

	/**
	 * False while the button lies over the close target: it shrinks a little, true restores it.
	 */
	public void setNormalStyle(boolean normal) {
		contentView.setScaleX(normal ? 1f : 0.8f);
		contentView.setScaleY(normal ? 1f : 0.8f);
	}

	private void bindFullViews() {
		fullView = contentView.findViewById(R.id.durec_float_center_layout_full);
		icon = (ImageView) contentView.findViewById(R.id.durec_float_center_iconview);
	}

	private void bindTimeViews() {
		timeText = (TextView) contentView.findViewById(R.id.durec_float_record_time);
		// Fills the time text with a formatted zero duration as soon as it is bound.
		this.reportMove();
	}

	private void bindHalfView() {
		halfView = (LittleFloatingView) contentView.findViewById(R.id.durec_float_center_layout_half);
		halfView.setVisibility(View.INVISIBLE);
	}

	public void reportMove() {
		timeText.setText(AppUtils.formatDuration(0));
	}

	public void showTimeText() {
		icon.setVisibility(View.INVISIBLE);
		timeText.setVisibility(View.VISIBLE);
	}

	public void showIconView() {
		icon.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.INVISIBLE);
	}

	public void setBlinking(boolean blinking) {
		if (blinking) {
			// Captured only once per blink run, so a repeated true call made mid-blink cannot save
			// the blank phase as hint.
			if (hint == null) {
				hint = timeText.getText();
			}
			// Removing before posting keeps at most one copy queued, so repeated calls do not
			// speed up the toggling.
			contentView.removeCallbacks(blinkTask);
			contentView.post(blinkTask);
		}
		else {
			// BlinkTask checks hint before toggling, so null ends the loop even for a run already
			// dequeued.
			hint = null;
			contentView.removeCallbacks(blinkTask);
		}
	}

	public void updateTime(long duration) {
		if (timeText.getVisibility() == View.VISIBLE) {
			// Duration arrives in milliseconds: 65,500 becomes 65 seconds before formatting;
			// hidden text is left alone.
			timeText.setText(AppUtils.formatDuration(duration / 1000));
		}
	}

	public void snapToEdge() {
		if (!isShowing()) {
			return;
		}
		int maxX = ScreenUtils.getScreenWidth(context) - getWidth();
		int edgeType = getEdgePosition();
		// Edges 0 and 3 snap vertically, edges 1 and 2 horizontally
		if (edgeType != 0 && edgeType != 3) {
			// Edge 1 goes to x 0 and edge 2 to maxX; a 1080 px screen and a 150 px button give
			// 930.
			this.animateX(edgeType != 1 ? maxX : 0, null);
		}
		else {
			// Edge 0 goes to y 0 and edge 3 to the screen height minus the button height.
			this.animateY(edgeType != 0 ? ScreenUtils.getScreenHeight(context) - getHeight() : 0, null);
		}
	}

	/**
	 * The listener goes on child 0 of the content view, not on the content view itself.
	 */
	public void setClickAction(View.OnClickListener listener) {
		((FrameLayout) contentView).getChildAt(0).setOnClickListener(listener);
	}

	public int getEdgePosition() {
		return ScreenUtils.getNearestEdge(context, getCenterX(), getCenterY());
	}

	public void showLittle() {
		contentView.setVisibility(View.VISIBLE);
		fullView.setVisibility(View.INVISIBLE);
		halfView.setVisibility(View.VISIBLE);

		// Rotation follows the nearest edge: 0 gives 90, 2 gives 180, 3 gives 270 and any other
		// value 0.
		halfView.setRotation(edgeRotation());
	}

	private float edgeRotation() {
		switch (this.getEdgePosition()) {
			case 0: return 90;
			case 2: return 180;
			case 3: return 270;
		}
		return 0;
	}

	public void showFull() {
		contentView.setVisibility(View.VISIBLE);
		fullView.setVisibility(View.VISIBLE);
		halfView.setVisibility(View.INVISIBLE);
	}

	public boolean isLittleShown() {
		return halfView.getVisibility() == View.VISIBLE;
	}

	public boolean isTouchEnabled() {
		return contentView.isClickable();
	}

	public void setTouchEnabled(boolean touchEnabled) {
		contentView.setClickable(touchEnabled);
	}

	public boolean isOnScreen() {
		return contentView.isShown();
	}

	public void setWindowVisibility(int visibility) {
		contentView.setVisibility(visibility);
	}

	public void postAfter(Runnable runnable, int delay) {
		contentView.postDelayed(runnable, delay);
	}

	public ViewPropertyAnimator getAnimator() {
		return contentView.animate();
	}

	public void setWindowAlpha(float alpha) {
		contentView.setAlpha(alpha);
	}

	public float getWindowAlpha() {
		return contentView.getAlpha();
	}

	private View createRootView() {
		CenterWindowView centerView = new CenterWindowView(this, context);
		// This local is the inflated layout; the container returned below becomes contentView.
		View rootView = LayoutInflater.from(context).inflate(R.layout.durec_float_window_center_view, null);
		rootView.setBackgroundColor(0x1000);
		rootView.setClickable(true);
		centerView.addView(rootView);
		return centerView;
	}


}
