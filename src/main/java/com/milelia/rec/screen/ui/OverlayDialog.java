/*
 * Shows a dialog-styled card in its own overlay window added through WindowManager, not through an
 * Activity. The constructor builds the window params, inflates the shared dialog layout centered
 * in this full-screen frame and binds its views. Callers fill the card, call show to add the
 * window, and dismiss or cancel to remove it. The back key, or a tap on the dimmed area when
 * enabled, calls cancel, which notifies the cancel listener and then dismisses. A receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS is registered while the view is attached and unregistered on detach.
 */
package com.milelia.rec.screen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

public class OverlayDialog extends FrameLayout {
	private static final String TAG = OverlayDialog.class.getSimpleName();

	/**
	 * When true, a touch down outside the card cancels the dialog. It defaults to false.
	 */
	private boolean canceledOnTouchOutside;
	/**
	 * Tracks whether this view is currently added to the WindowManager, so repeated show or
	 * dismiss calls add or remove the view only once.
	 */
	private boolean showing = false;
	protected final WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private OverlayCancelListener cancelListener;
	private View titleLine;
	private TextView titleView;
	private View titlePanel;
	private TextView messageView;
	private FrameLayout contentPanel;
	private TextView positiveButton;
	private TextView negativeButton;

	private int defaultMargin = 0;
	private BroadcastReceiver receiver = new AnimationEndCallback(this);

	public OverlayDialog(Context context) {
		super(context);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The window params are built before the content is inflated and views are bound. show
		// later reuses those params for every add.
		initLayoutParams();
		setContentView(R.layout.durec_dialog);
		bindViews();
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.title);
		titlePanel = findViewById(R.id.title_panel);
		messageView = (TextView) findViewById(R.id.message);
		contentPanel = (FrameLayout) findViewById(R.id.content_panel);
		positiveButton = (TextView) findViewById(R.id.pos_btn);
		negativeButton = (TextView) findViewById(R.id.neg_btn);
		titleLine = findViewById(R.id.dugame_quickaction_line);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
		defaultMargin = layoutParams.leftMargin;
	}

	private void initLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		// Overlay window type (TYPE_TOAST before API 26) and 50% dim behind; the window covers the
		// screen so outside touches reach onTouchEvent.
		layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_TOAST;
		// The flags omit FLAG_NOT_FOCUSABLE, so this window takes focus and receives the back key
		// in dispatchKeyEvent.
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
				WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.5f;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.windowAnimations = R.style.durec_common_dialog_anim;
		layoutParams.gravity = Gravity.CENTER;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerHomeKeyReceiver();
	}

	/**
	 * Registered on attach and unregistered on detach, so the receiver lives only while the
	 * overlay is on screen.
	 */
	private void registerHomeKeyReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		getContext().registerReceiver(receiver, filter);
	}

	/**
	 * Failures, such as unregistering a receiver that is not registered, are logged and ignored so
	 * that detaching continues.
	 */
	private void unregisterHomeKeyReceiver() {
		try {
			getContext().unregisterReceiver(receiver);
		} catch (Exception e) {
			RecordLog.logInfo(TAG, "unregisterHomeKeyReceiver error:" + e.getMessage());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterHomeKeyReceiver();
	}

	/**
	 * The card wraps its content and is centered, with the dialog's outer margin on the left and
	 * right. Because it fills the window, any touch not on the card lands on this frame.
	 */
	private void setContentView(View view) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		layoutParams.setMargins(
				getResources().getDimensionPixelSize(R.dimen.durec_common_dialog_out_margin),
				0,
				getResources().getDimensionPixelSize(R.dimen.durec_common_dialog_out_margin),
				0);
		// Consumes touches on the card so they never reach onTouchEvent, where they would count as
		// outside taps.
		view.setOnTouchListener(new OverlayTouchListener(this));
		addView(view, layoutParams);
	}

	/**
	 * Inflated without a parent, so the layout root's own layout params are dropped and replaced
	 * by the ones set in setContentView.
	 */
	private void setContentView(int resId) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflater.inflate(resId, null));
	}

	/**
	 * The back key is consumed and cancels the overlay. All other keys go through normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean preReturn = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			cancel();
			preReturn = true;
		} else {
			preReturn = super.dispatchKeyEvent(event);
		}
		return preReturn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches outside the card reach this method, because the card consumes its own
		// touches.
		if (canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
			cancel();
		}
		// Every touch is consumed, whether or not the overlay cancels.
		return true;
	}

	/**
	 * A second call while showing is ignored; adding the same view twice to the WindowManager
	 * would fail.
	 */
	public synchronized void show() {
		if (!showing) {
			showing = true;
			windowManager.addView(this, layoutParams);
		}
	}

	/**
	 * Removes the window only if show added it, so calling this again, or before show, does
	 * nothing.
	 */
	public void dismiss() {
		if (showing) {
			showing = false;
			windowManager.removeView(this);
		}
	}

	/**
	 * The listener is notified before the window is removed, whether or not it is showing.
	 */
	public void cancel() {
		if (cancelListener != null) {
			cancelListener.onCancel(this);
		}
		dismiss();
	}

	public void setMessage(int value) {
		setMessage(getContext().getString(value));
	}

	/**
	 * A null message hides the message view; otherwise the view is shown again and filled.
	 */
	public void setMessage(String string) {
		if (string == null) {
			messageView.setVisibility(View.GONE);
		} else {
			if (messageView.getVisibility() != View.VISIBLE) {
				messageView.setVisibility(View.VISIBLE);
			}
			messageView.setText(string);
		}
	}

	/**
	 * A null title hides the title panel. Otherwise the panel, the title text and its divider are
	 * shown.
	 */
	public void setTitle(String string) {
		if (string == null) {
			this.titlePanel.setVisibility(View.GONE);
		} else {
			if (this.titlePanel.getVisibility() != View.VISIBLE) {
				this.titlePanel.setVisibility(View.VISIBLE);
			}
			this.titleView.setVisibility(View.VISIBLE);
			this.titleLine.setVisibility(View.VISIBLE);
			this.titleView.setText(string);
		}
	}

	/**
	 * A custom view hides the message and is appended to the content panel. Each call adds another
	 * child, and null is ignored.
	 */
	public void setView(View view) {
		if (view != null) {
			this.messageView.setVisibility(View.GONE);
			this.contentPanel.addView(view);
		}
	}

	public void setPositiveButton(int value, OverlayButtonListener listener) {
		setPositiveButton(getContext().getString(value), listener);
	}

	/**
	 * Unlike CommonDialog, the text is used as given, not upper-cased. The margin is the default
	 * gap only if the negative button is already visible.
	 */
	public void setPositiveButton(String string, OverlayButtonListener listener) {
		boolean addMargin = false;
		if (string != null) {
			this.positiveButton.setVisibility(View.VISIBLE);
			this.positiveButton.setText(string);

			addMargin = this.negativeButton.getVisibility() == View.VISIBLE;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton
					.getLayoutParams();
			layoutParams.leftMargin = addMargin ? defaultMargin : 0;
		} else {
			this.positiveButton.setVisibility(android.view.View.GONE);
		}
		// A null listener leaves the button without a click handler.
		if (listener != null) {
			this.positiveButton.setOnClickListener(new OverlayPositiveListener(this, listener));
		}
	}

	public void setNegativeButton(int value, OverlayButtonListener listener) {
		setNegativeButton(getContext().getString(value), listener);
	}

	/**
	 * Re-applies the positive button's margin: the default gap when both buttons show, and 0 when
	 * the negative button is hidden.
	 */
	public void setNegativeButton(String string, OverlayButtonListener listener) {
		if (string != null) {
			this.negativeButton.setVisibility(View.VISIBLE);
			this.negativeButton.setText(string);
			if (this.positiveButton.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton
						.getLayoutParams();
				layoutParams.leftMargin = defaultMargin;
			}
		} else {
			this.negativeButton.setVisibility(View.GONE);
			if (this.positiveButton.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton
						.getLayoutParams();
				layoutParams.leftMargin = 0;
			}
		}
		// Installed even for a null listener; a tap then just dismisses the overlay.
		this.negativeButton.setOnClickListener(new OverlayNegativeListener(this, listener));
	}

	public void setCanceledOnTouchOutside(boolean value) {
		this.canceledOnTouchOutside = value;
	}

	public void setOnCancelListener(OverlayCancelListener listener) {
		this.cancelListener = listener;
	}

}
