/*
 * Runnable queued by EventReporter.reportAlive. When run, it calls AnalyticsReporter.logAlive and
 * writes an info line under EventReporter's tag.
 */
package com.milelia.rec.screen.analytics;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.util.RecordLog;

class AliveTask implements Runnable {
    final EventReporter reporter;

    AliveTask(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        AnalyticsReporter.getInstance().logAlive();
        RecordLog.logInfo(EventReporter.TAG, "report RecordMaster alive()");
    }
}
