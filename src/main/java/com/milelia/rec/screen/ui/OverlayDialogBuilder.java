/*
 * Collects overlay-dialog settings from resources and listeners, then builds an OverlayDialog in
 * create. Only fields that were set are applied. Outside-touch cancelling is off by default, while
 * the back key always cancels.
 */
package com.milelia.rec.screen.ui;

import android.content.Context;
import android.view.View;

public class OverlayDialogBuilder {
	private Context context;
	private boolean cancelable;
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private View customView;
	private OverlayButtonListener positiveListener;
	private OverlayButtonListener negativeListener;
	private OverlayCancelListener cancelListener;

	public OverlayDialogBuilder(Context context) {
		// Keeps the application context: the overlay window needs no activity window token, and
		// the builder holds no activity reference.
		this.context = context.getApplicationContext();
		cancelable = false;
	}

	public OverlayDialogBuilder setMessage(int value) {
		this.message = (String) context.getText(value);
		return this;
	}

	public OverlayDialogBuilder setTitle(int value) {
		this.title = (String) context.getText(value);
		return this;
	}

	public OverlayDialogBuilder setPositiveButton(int value, OverlayButtonListener listener) {
		this.positiveText = (String) context.getText(value);
		this.positiveListener = listener;
		return this;
	}

	public OverlayDialogBuilder setNegativeButton(int value, OverlayButtonListener listener) {
		this.negativeText = (String) context.getText(value);
		this.negativeListener = listener;
		return this;
	}

	public OverlayDialogBuilder setCancelable(boolean value) {
		this.cancelable = value;
		return this;
	}

	public OverlayDialogBuilder setOnCancelListener(OverlayCancelListener listener) {
		cancelListener = listener;
		return this;
	}

	/**
	 * Each call builds a new OverlayDialog from the current settings. The caller must still call
	 * show on it.
	 */
	public OverlayDialog create() {
		OverlayDialog dialog = new OverlayDialog(context);
		if (message != null) {
			dialog.setMessage(message);
		}
		if (title != null) {
			dialog.setTitle(title);
		}
		if (positiveText != null) {
			dialog.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null) {
			dialog.setNegativeButton(negativeText, negativeListener);
		}
		if (customView != null) {
			dialog.setView(customView);
		}

		// cancelable controls only outside-touch cancelling; the back key cancels regardless.
		dialog.setCanceledOnTouchOutside(cancelable);

		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		return dialog;
	}
}
