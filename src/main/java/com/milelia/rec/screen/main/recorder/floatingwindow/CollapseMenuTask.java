/*
 * Posted by RecordCallback.onResumed: closes the radial menu without animation if it is open, then
 * schedules a UI update with flags 14.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

class CollapseMenuTask implements Runnable {
    final RecordCallback owner;

    CollapseMenuTask(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.manager.radialMenu.isOpened()) {
            owner.manager.radialMenu.close(false);
        }
        owner.manager.scheduleUiUpdate(14);
    }
}
