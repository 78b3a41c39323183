/*
 * Draws a black dimming layer behind the floating action menu in its own system overlay window.
 * The window is added at 1x1 as soon as the backdrop is built. expand stretches it to full screen
 * and fades it in, and collapse shrinks it back to 1x1. FloatingActionMenu owns one instance: it
 * calls expand from open and collapse from close, and copies its own visibility onto it. A tap on
 * the layer closes the menu with animation.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.milelia.rec.screen.util.RecordLog;

class Backdrop {

    View view;
    final FloatingActionMenu menu;

    Backdrop(FloatingActionMenu menu, Context context) {
        this.menu = menu;
        this.view = new View(context);
        this.view.setBackgroundColor(Color.BLACK);
        this.view.setOnClickListener(new BackdropClickListener(this, menu));
        this.attachView();
    }

    private void attachView() {
        // Starting at 1x1 keeps the window registered while covering almost nothing, so expand and
        // collapse only update its layout and never add or remove it.
        WindowManager.LayoutParams params = FloatingActionMenu.getDefaultSystemWindowParams();
        params.height = 1;
        params.width = 1;
        try {
            menu.windowManager.addView(this.view, params);
        } catch (Exception e) {
            RecordLog.logWarn("FloatingActionMenu", "init failed:" + e.getMessage());
            RecordLog.logWarn("FloatingActionMenu", "every init need release");
        }
    }

    void setViewVisibility(int visibility) {
        this.view.setVisibility(visibility);
    }

    void expand() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.view.getLayoutParams();
        // The overlay covers the screen. Update failures are ignored.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            this.menu.windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {}

        this.fadeIn();
    }

    private void fadeIn() {
        // Alpha is animated from 0 each time, so every expand restarts the fade. collapse does no
        // fade-out; it only shrinks the window.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.view, "alpha", 0.0F, 0.4F);
        anim.setDuration(300);
        anim.start();
    }

    void collapse() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.view.getLayoutParams();
        layoutParams.height = 1;
        layoutParams.width = 1;
        try {
            this.menu.windowManager.updateViewLayout(this.view, layoutParams);
        } catch (Exception e) {
            RecordLog.logWarn("FloatingActionMenu", "init failed:" + e.getMessage());
            RecordLog.logWarn("FloatingActionMenu", "every init need release");
        }
    }
}
