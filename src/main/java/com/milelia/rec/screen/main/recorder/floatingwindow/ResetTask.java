/*
 * Posted by RecordCallback.onCancelled. It schedules a UI update with flags 14 and then puts the
 * center back through restoreWindow.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

class ResetTask implements Runnable {
    final RecordCallback owner;

    ResetTask(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.manager.scheduleUiUpdate(14);
        owner.restoreWindow();
    }
}
