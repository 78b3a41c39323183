/*
 * Posted by RecordCallback.onError. It schedules a UI update with flags 14 and restores the center
 * through restoreWindow. It shows the stop-error toast only when errorCode is 4.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import com.screenrecorderpro.recscreennorootfree.R;

class StopErrorTask implements Runnable {
    final int errorCode;
    final RecordCallback owner;

    StopErrorTask(RecordCallback owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        owner.manager.scheduleUiUpdate(14);
        owner.restoreWindow();
        if (errorCode == 4) {
            owner.showToastResource(R.string.durec_stop_record_error);
        }
    }
}
