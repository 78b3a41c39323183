/*
 * Recomputes the radial menu's radius and angles, disables the menu and makes the center view
 * visible again.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.view.View;

class ResetViewTask implements Runnable {
    final FloatingWindowManager manager;

    ResetViewTask(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updateRadialRadius();
        manager.updateRadialAngles();

        manager.radialMenu.setEnabled(false);

        manager.centerView.setWindowVisibility(View.VISIBLE);
    }
}
