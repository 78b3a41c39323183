/*
 * Posts a deferred button refresh, passing the stored int unchanged to refreshButtons when it
 * runs.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

class SetAlphaTask implements Runnable {
    final FloatingWindowManager manager;
    final int alpha;

    SetAlphaTask(FloatingWindowManager manager, int alpha) {
        this.manager = manager;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        manager.refreshButtons(alpha);
    }
}
