/*
 * Single-method callback that receives a Rect each time one is reported changed.
 */
package com.milelia.rec.screen.main.picture.ui;

import android.graphics.Rect;

public interface RectListener {

    void onRectChanged(Rect newRect);
}
