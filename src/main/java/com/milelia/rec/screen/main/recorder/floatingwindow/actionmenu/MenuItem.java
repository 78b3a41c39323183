/*
 * Holds one item view with its fixed size and the screen position of its top-left corner, which
 * the menu recomputes on each open.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

import android.view.View;

/**
 * FloatingActionMenu 中的菜单项
 */
public class MenuItem {
    public int offsetX = 0;
    public int offsetY = 0;
    public int width;
    public int height;
    public float alpha;
    public View view;

    public MenuItem(View view, int width, int height) {
        this.width = width;
        this.height = height;
        this.alpha = view.getAlpha();
        this.view = view;
    }
}
