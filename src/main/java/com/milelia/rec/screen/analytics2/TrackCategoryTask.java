/*
 * Immutable holder for one category event's category, action, label and non-interaction flag,
 * built by AnalyticsReporter.logEvent and queued on TaskExecutor. The label is null when the event
 * comes from logDau or logAlive.
 */
package com.milelia.rec.screen.analytics2;

class TrackCategoryTask implements Runnable {
    final AnalyticsReporter reporter;
    final String category;
    final String action;
    final String label;
    final boolean nonInteraction;

    TrackCategoryTask(AnalyticsReporter reporter, String category, String action, String label, boolean nonInteraction) {
        this.reporter = reporter;
        this.category = category;
        this.action = action;
        this.label = label;
        this.nonInteraction = nonInteraction;
    }

    @Override
    public void run() {
    }
}
