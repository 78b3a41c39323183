/*
 * Runnable behind EventReporter.reportValueEvent. When run, it writes the group, key and value to
 * the info log as three separate fields, without resolving them into one key.
 */
package com.milelia.rec.screen.analytics;

import com.milelia.rec.screen.util.RecordLog;

class ValueEventTask implements Runnable {
    final EventReporter reporter;
    final String key;
    final String contentKey;
    /**
     * Number accepts int, long or floating values. LabelEventTask passes an autoboxed Integer 1.
     */
    final Number value;

    ValueEventTask(EventReporter reporter, String key, String contentKey, Number value) {
        this.reporter = reporter;
        this.key = key;
        this.contentKey = contentKey;
        this.value = value;
    }

    @Override
    public void run() {
        RecordLog.logInfo(EventReporter.TAG, "report event, key: " + key + ", contentKey: " + contentKey + ", value: " + value);
    }
}
