/*
 * Collects dialog settings from resources and listeners, then builds a CommonDialog from them in
 * create or create-and-show. Fields stay null or at their defaults until set, and create applies
 * only those that were set. Headers are hidden, cancelling is off and no width is forced unless
 * the caller says otherwise.
 */
package com.milelia.rec.screen.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class CommonDialogBuilder {
	private boolean headerVisible;
	private boolean cancelable;
	private int width;
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private Context context;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnDismissListener dismissListener;
	private View customView;

	public CommonDialogBuilder(Context context) {
		this.context = context;
		headerVisible = false;
		cancelable = false;
		// Marker meaning "no width chosen". It is not positive and not MATCH_PARENT (-1) or
		// WRAP_CONTENT (-2), so create skips setWidth.
		this.width = -100;
	}

	public CommonDialogBuilder setMessage(int value) {
		this.message = (String) context.getText(value);
		return this;
	}

	public CommonDialogBuilder setTitle(int value) {
		this.title = (String) context.getText(value);
		return this;
	}

	public CommonDialogBuilder setCustomView(View view) {
		this.customView = view;
		return this;
	}

	public CommonDialogBuilder setCancelable(boolean value) {
		this.cancelable = value;
		return this;
	}

	public CommonDialogBuilder setPositiveButton(int value, DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(value);
		this.positiveListener = listener;
		return this;
	}

	public CommonDialogBuilder setNegativeButton(int value, DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(value);
		this.negativeListener = listener;
		return this;
	}

	public CommonDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
		return this;
	}

	public CommonDialogBuilder setHeaderVisible(boolean value) {
		this.headerVisible = value;
		return this;
	}

	public CommonDialogBuilder setWidth(int value) {
		this.width = value;
		return this;
	}

	/**
	 * Each call builds a new CommonDialog from the current settings. Content is applied before
	 * header visibility so that setHeaderVisible can see whether a title is shown.
	 */
	public CommonDialog create() {
		CommonDialog dialog = new CommonDialog(context);
		if (message != null) {
			dialog.setMessage(message);
		}
		if (title != null) {
			dialog.setTitle2(title);
		}
		if (positiveText != null) {
			dialog.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null) {
			dialog.setNegativeButton(negativeText, negativeListener);
		}
		if (customView != null) {
			dialog.addContent(customView);
		}

		// Runs after setTitle2: a titled dialog with its header turned off keeps its title panel
		// and loses only the close icon.
		dialog.setHeaderVisible(headerVisible);
		dialog.setCancelable(cancelable);
		// Cancelable turns on both back-key and outside-touch cancelling. Otherwise the dialog
		// keeps the constructor's outside-touch setting of false.
		if (this.cancelable) {
			dialog.setCanceledOnTouchOutside(true);
		}

		if (this.dismissListener != null) {
			dialog.setOnDismissListener(this.dismissListener);
		}
		// The same range check as CommonDialog.setWidth, so the -100 marker never reaches the
		// dialog.
		if (this.width > 0 || this.width == ViewGroup.LayoutParams.MATCH_PARENT
				|| this.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			dialog.setWidth(this.width);
		}
		return dialog;
	}

	public CommonDialog show() {
		CommonDialog dialog = create();
		// A BadTokenException, thrown when the context's window token is no longer valid, is
		// swallowed. The dialog is still returned but may not be showing.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException ignored) {
		}
		return dialog;
	}
}
