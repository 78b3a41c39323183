/*
 * Delayed runnable that closes a GuidanceWindow when its timeout fires. It first removes any
 * still-pending post of the window's dismissTask, then calls dismiss.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import com.milelia.rec.screen.util.RecordLog;

class AutoDismissTask implements Runnable {
    final GuidanceWindow guidanceWindow;

    AutoDismissTask(GuidanceWindow guidanceWindow) {
        this.guidanceWindow = guidanceWindow;
    }

    @Override
    public void run() {
        RecordLog.logInfo(FloatingWindow.TAG, "auto dismiss");
        guidanceWindow.handler.removeCallbacks(guidanceWindow.dismissTask);
        guidanceWindow.dismiss();
    }
}
