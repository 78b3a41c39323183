/*
 * Once the snap animation ends, re-enables touch and the radial menu, then reports the open to the
 * tracker.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

class RestoreMenuTask implements Runnable {
    final ToggleClickListener toggle;

    RestoreMenuTask(ToggleClickListener listener) {
        this.toggle = listener;
    }

    @Override
    public void run() {
        toggle.manager.centerView.setTouchEnabled(true);
        toggle.manager.radialMenu.setEnabled(true);
        toggle.manager.trackerHelper.onOpen();
    }
}
