/*
 * Runnable built by AnalyticsReporter.logError that carries the reporter, the thrown error and its
 * name string to TaskExecutor.
 */
package com.milelia.rec.screen.analytics2;

class TrackErrorTask implements Runnable {
    final AnalyticsReporter reporter;
    final Throwable error;
    final String eventName;

    TrackErrorTask(AnalyticsReporter reporter, Throwable error, String eventName) {
        this.reporter = reporter;
        this.error = error;
        this.eventName = eventName;
    }

    @Override
    public void run() {
    }
}
