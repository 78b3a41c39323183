/*
 * Runnable queued by EventReporter.reportStart. When run, it writes one fixed info line under
 * EventReporter's tag.
 */
package com.milelia.rec.screen.analytics;

import com.milelia.rec.screen.util.RecordLog;

class StartTask implements Runnable {
    final EventReporter reporter;

    StartTask(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        RecordLog.logInfo(EventReporter.TAG, "report RecordMaster start()");
    }
}
