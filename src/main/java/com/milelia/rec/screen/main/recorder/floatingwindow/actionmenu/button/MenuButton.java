/*
 * A clickable FrameLayout button: the constructor sets its own layout params and background and,
 * when a content view is given, adds it through addContent.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MenuButton extends FrameLayout {

    /**
     * backgroundParams lay out the button itself; layoutParams apply only to the child and may be
     * null to get the default.
     */
    public MenuButton(Context context, FrameLayout.LayoutParams backgroundParams, Drawable drawable, View child, FrameLayout.LayoutParams layoutParams) {
        super(context);
        setLayoutParams(backgroundParams);
        setBackgroundResource(drawable);
        if (child != null) {
            addContent(child, layoutParams);
        }
        setClickable(true);
    }

    public void addContent(View child, FrameLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            // Centred content with 10 px margins on every side.
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            layoutParams.setMargins(10, 10, 10, 10);
        }
        // The child stops taking clicks so taps on it reach the clickable button.
        child.setClickable(false);
        addView(child, layoutParams);
    }

    public void setContentView(View child){
        this.addContent(child, null);
    }

    private void setBackgroundResource(Drawable drawable) {
        // setBackground exists only from API 16; earlier versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundDrawable(drawable);
        }
    }
}
