/*
 * Callbacks that a bubble drag sends with the window's live layout params: at the first move, on
 * each further move, and on release.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.view.WindowManager;

public interface CenterListener {
    void onCenterStart(WindowManager.LayoutParams windowParams);

    void onCenterMove(WindowManager.LayoutParams windowParams);

    void onCenterEnd(WindowManager.LayoutParams windowParams);
}
