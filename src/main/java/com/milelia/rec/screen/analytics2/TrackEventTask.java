/*
 * Runnable queued by AnalyticsReporter.logEvent(String) that, on the executor's thread, passes the
 * event name to EventReporter using the reporter's application context.
 */
package com.milelia.rec.screen.analytics2;

import com.milelia.rec.screen.analytics.EventReporter;

class TrackEventTask implements Runnable {
    final AnalyticsReporter reporter;
    final String eventName;

    TrackEventTask(AnalyticsReporter reporter, String eventName) {
        this.reporter = reporter;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        EventReporter.getInstance(reporter.context).reportLabelEvent("", eventName, null);
    }
}
