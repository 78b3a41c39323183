/*
 * Base for menu animations: subclasses animate items out from a point or back to one, and their
 * listeners call reset and report stages to one shared listener.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.animator;

import android.graphics.Point;

import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.WindowStateListener;

import java.util.List;

public abstract class WindowAnimator {

    WindowStateListener listener;

    public void setListener(WindowStateListener listener) {
        this.listener = listener;
    }

    public abstract void show(Point originPoint, List items);

    public abstract void hide(Point destPoint, List items);

    protected abstract void reset();

}
