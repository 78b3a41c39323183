/*
 * Wraps the shared dialog layout in a themed Dialog whose title, message, custom content and two
 * text buttons can be shown, hidden and filled at run time. The constructor inflates the layout,
 * binds every view, wires the close icon and reads the positive button's layout margin. The button
 * setters then keep that margin in step with which buttons are visible. Taps are routed through
 * PositiveClickListener, NegativeClickListener and CloseClickListener, which call back into this
 * dialog. Touches outside the dialog do not cancel it unless a caller turns that on later.
 */
package com.milelia.rec.screen.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.screenrecorderpro.recscreennorootfree.R;

public class CommonDialog extends Dialog {
	private static final String TAG = CommonDialog.class.getSimpleName();
	private View container;
	private ImageView closeButton;
	private final View titleLine;
	private TextView titleView;
	private View titlePanel;
	private TextView messageView;
	private FrameLayout contentPanel;
	public TextView positiveButton;
	protected TextView negativeButton;

	/**
	 * Gap between the negative and positive buttons, read once from the layout's leftMargin of the
	 * positive button. For example, with an 8px layout margin, both buttons visible gives 8 and a
	 * lone positive button gives 0.
	 */
	private int defaultMargin = 0;

	public CommonDialog(Context context) {
		super(context, R.style.DurecTheme_CustomDialog);
		setContentView(R.layout.durec_dialog);
		setCanceledOnTouchOutside(false);

		container = findViewById(R.id.container);
		titleView = (TextView) findViewById(R.id.title);
		titlePanel = findViewById(R.id.title_panel);
		titleLine = findViewById(R.id.dugame_quickaction_line);
		messageView = (TextView) findViewById(R.id.message);
		contentPanel = (FrameLayout) findViewById(R.id.content_panel);
		positiveButton = (TextView) findViewById(R.id.pos_btn);
		negativeButton = (TextView) findViewById(R.id.neg_btn);
		closeButton = (ImageView) findViewById(R.id.dialog_close);
		// Tapping the close icon cancels the dialog, so any cancel listener runs as it would for
		// the back key.
		closeButton.setOnClickListener(new CloseClickListener(this));

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
		this.defaultMargin = layoutParams.leftMargin;
	}

	/**
	 * A null message hides the message view; any other string makes it visible again before
	 * setting the text.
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
	 * Overrides Dialog.setTitle so a resource title goes through the custom title panel, not the
	 * window title.
	 */
	@Override
	public void setTitle(int value) {
		setTitle2(getContext().getString(value));
	}

	/**
	 * A null title hides the whole title panel. Otherwise the panel, the title text and the
	 * divider line under it are all made visible.
	 */
	public void setTitle2(String string) {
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
	 * A custom view replaces the message: the message view is hidden and the view is appended to
	 * the content panel. Each call adds another child rather than replacing the previous one, and
	 * null is ignored.
	 */
	public void addContent(View view) {
		if (view != null) {
			this.messageView.setVisibility(View.GONE);
			this.contentPanel.addView(view);
		}
	}

	public void setPositiveButton(int value, DialogInterface.OnClickListener listener) {
		setPositiveButton(getContext().getString(value), listener);
	}

	/**
	 * Button text is upper-cased. The positive button's left margin depends on whether the
	 * negative button is visible at this moment, so if the negative button is set later,
	 * setNegativeButton corrects the margin.
	 */
	public void setPositiveButton(String string, DialogInterface.OnClickListener listener) {
		boolean addMargin = false;
		if (string != null) {
			this.positiveButton.setVisibility(View.VISIBLE);
			this.positiveButton.setText(string.toUpperCase());

			addMargin = this.negativeButton.getVisibility() == View.VISIBLE;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton
					.getLayoutParams();
			layoutParams.leftMargin = addMargin ? defaultMargin : 0;
		} else {
			this.positiveButton.setVisibility(android.view.View.GONE);
		}
		// With a null listener, no click handler is installed, and the button does nothing when
		// tapped.
		if (listener != null) {
			this.positiveButton.setOnClickListener(new PositiveClickListener(this, listener));
		}
	}

	public void setNegativeButton(int value, DialogInterface.OnClickListener listener) {
		setNegativeButton(getContext().getString(value), listener);
	}

	/**
	 * Also re-applies the positive button's margin: the default gap when both buttons are shown,
	 * and 0 when the negative button is hidden.
	 */
	public void setNegativeButton(String string, DialogInterface.OnClickListener listener) {
		if (string != null) {
			this.negativeButton.setVisibility(View.VISIBLE);
			this.negativeButton.setText(string.toUpperCase());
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
		// Installed even when the listener is null; a tap then just dismisses the dialog.
		this.negativeButton.setOnClickListener(new NegativeClickListener(this, listener));
	}

	/**
	 * Changes only the label: the visibility, the upper-casing and the click handler are left as
	 * they are.
	 */
	public void setNegativeText(int value) {
		String text = getContext().getString(value);
		if (text != null) {
			this.negativeButton.setText(text);
		}
	}

	/**
	 * Showing the header reveals the title panel and close icon, and shows the divider only when
	 * the title text is visible. Hiding it removes the close icon but keeps the panel while a
	 * title is shown.
	 */
	public void setHeaderVisible(boolean visible) {
		if (visible) {
			this.titlePanel.setVisibility(View.VISIBLE);
			this.closeButton.setVisibility(View.VISIBLE);
			if (this.titleView.getVisibility() == View.VISIBLE) {
				this.titleLine.setVisibility(View.VISIBLE);
			} else {
				this.titleLine.setVisibility(View.GONE);
			}
		} else {
			this.closeButton.setVisibility(View.GONE);
			if (this.titleView.getVisibility() != View.VISIBLE) {
				this.titlePanel.setVisibility(View.GONE);
			}
		}
	}

	public void setTitlePanelVisible(boolean visible) {
		this.titlePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Accepts a positive pixel width or MATCH_PARENT or WRAP_CONTENT. Other values, such as 0 or
	 * -100, are ignored. The container's existing layout params are edited in place.
	 */
	public void setWidth(int value) {
		if (value > 0 || value == WindowManager.LayoutParams.MATCH_PARENT
				|| value == WindowManager.LayoutParams.WRAP_CONTENT) {
			this.container.getLayoutParams().width = value;
		}
	}
}
