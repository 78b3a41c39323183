/*
 * Posted by RecordCallback.onPaused after recordState becomes 3. It schedules a UI update with
 * flags 14.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

class UpdateButtonsTask implements Runnable {
    final RecordCallback owner;

    UpdateButtonsTask(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.manager.scheduleUiUpdate(14);
    }
}
