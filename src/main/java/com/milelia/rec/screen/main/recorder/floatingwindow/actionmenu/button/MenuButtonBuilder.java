/*
 * Collects a MenuButton's layout params, background and content, then creates a new button on each
 * build; setters return the builder for chaining.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MenuButtonBuilder {

    private Context context;
    private FrameLayout.LayoutParams layoutParams;
    private Drawable background;
    private View content;
    private FrameLayout.LayoutParams contentParams;

    public MenuButtonBuilder(Context context) {
        this.context = context;
        // -2 is WRAP_CONTENT, so by default the button wraps its content and sits at the top-left.
        this.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.TOP |
                Gravity.LEFT));
    }

    public MenuButtonBuilder setLayoutParams(FrameLayout.LayoutParams layoutParams){
        this.layoutParams = layoutParams;
        return this;
    }

    public MenuButtonBuilder setBackground(Drawable background){
        this.background = background;
        return this;
    }

    public MenuButtonBuilder setContent(View content, FrameLayout.LayoutParams contentParams){
        this.content = content;
        this.contentParams = contentParams;
        return this;
    }

    public MenuButton build(){
        // Each build copies the background through its constant state, so buttons never share one
        // drawable instance; setBackground must be called before build.
        return new MenuButton(context, layoutParams, background.getConstantState().newDrawable(), content, contentParams);
    }
}
