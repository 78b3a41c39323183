/*
 * Lets an anchor view report the point a radial menu fans out around.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

import android.graphics.Point;

public interface CenterPointGetter {
    /**
     * 获取锚点的中心点，用作菜单展开的圆心
     */
    Point getCenterPoint();
}
