/*
 * Collects items, angles, anchor and listener, and builds a FloatingActionMenu with a 200 px
 * radius and a default arc from 0 to 90 degrees. No setter exists for the radius.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RadialMenuBuilder {

    private final Context context;
    private List items;
    private ViewCenterAnchor anchor;
    private WindowStateListener listener;
    private int radius;
    private int startAngle;
    private int endAngle;

    public RadialMenuBuilder(Context context) {
        this.context = context;
        this.items = new ArrayList();
        this.radius = 200;
        this.startAngle = 0;
        this.endAngle = 90;
    }

    public RadialMenuBuilder setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public RadialMenuBuilder setEndAngle(int endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    /**
     * An item added with zero width or height makes build throw.
     */
    public RadialMenuBuilder addItem(View view, int width, int height) {
        items.add(new MenuItem(view, width, height));
        return this;
    }

    public RadialMenuBuilder setListener(WindowStateListener listener) {
        this.listener = listener;
        return this;
    }

    public RadialMenuBuilder setAnchor(ViewCenterAnchor anchor) {
        this.anchor = anchor;
        return this;
    }

    public FloatingActionMenu build() {
        // Passing null as the animator makes the menu fall back to ScatterAnimator. The anchor is
        // not checked here; it is first used when the menu opens or moves.
        return new FloatingActionMenu(context, anchor, startAngle, endAngle, radius, items, null, listener);
    }

}
