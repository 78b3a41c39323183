/*
 * Carries a timed event from AnalyticsReporter to TaskExecutor, storing the time argument as
 * value. The constructor takes value before action, and label is null when the three-argument
 * logTimedEvent overload is used.
 */
package com.milelia.rec.screen.analytics2;

class TrackTimedEventTask implements Runnable {
    final AnalyticsReporter reporter;
    final String category;
    final long value;
    final String action;
    final String label;
    final boolean nonInteraction;

    TrackTimedEventTask(AnalyticsReporter reporter, String category, long value, String action, String label, boolean nonInteraction) {
        this.reporter = reporter;
        this.category = category;
        this.value = value;
        this.action = action;
        this.label = label;
        this.nonInteraction = nonInteraction;
    }

    @Override
    public void run() {
    }
}
