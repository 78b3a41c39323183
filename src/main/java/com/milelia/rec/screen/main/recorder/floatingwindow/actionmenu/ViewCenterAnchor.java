/*
 * Wraps the view a radial menu is anchored to, giving the menu that view's center point and window
 * layout params. getLayoutParams casts to WindowManager.LayoutParams, so the view must be added
 * directly through a WindowManager.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * 操作菜单的锚点，这里的锚点的 View 需要实现 CenterPointGetter
 */
public class ViewCenterAnchor {

    private final View view;

    public ViewCenterAnchor(View view) {
        this.view = view;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    public Point getCenterPoint() {
        if (view instanceof CenterPointGetter) {
            return ((CenterPointGetter) view).getCenterPoint();
        } else {
            throw new RuntimeException("the center view need implement CenterPointGetter");
        }
    }

}
