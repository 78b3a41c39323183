/*
 * TextView that applies a FontLoader typeface chosen by an XML attribute. When inflated from XML,
 * it reads an integer font type from its styleable, with a default of 2, and sets the matching
 * typeface.
 */
package com.milelia.rec.screen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.milelia.rec.screen.Styleable;
import com.milelia.rec.screen.ui.font.FontLoader;

public class FontTextView extends TextView {

	public FontTextView(Context context) {
		this(context, null);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(context, attrs);
	}


	private void applyTypeface(Context context, AttributeSet attrs) {
		// When attrs is null, as for a view created in code, no typeface is applied and the
		// platform default remains.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.FontTextView);
			int len = ta.getIndexCount();
			int type = 2;
			for (int i = 0; i < len; i++) {
				int attr = ta.getIndex(i);
				// Only the attribute at index 0 of Styleable.FontTextView is read; the last
				// occurrence wins.
				if (attr == 0) {
					type = ta.getInteger(attr, 2);
				}
			}
			// The TypedArray is recycled before use of the typeface, since its values are no
			// longer needed.
			ta.recycle();

			Typeface tf = FontLoader.getTypeface(context, type);
			setTypeface(tf);
		}
	}
}
