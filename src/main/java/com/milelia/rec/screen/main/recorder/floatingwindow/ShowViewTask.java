/*
 * Re-enables touch on the center view when constructed with visible true; with false, running it
 * does nothing.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

class ShowViewTask implements Runnable {
    final FloatingWindowManager manager;
    final boolean visible;

    ShowViewTask(FloatingWindowManager manager, boolean visible) {
        this.manager = manager;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible) {
            manager.centerView.setTouchEnabled(true);
        }
    }
}
