/*
 * Runnable queued by EventReporter.reportJsonEvent. When run, it writes the group key and the JSON
 * object's string form to the info log.
 */
package com.milelia.rec.screen.analytics;

import com.milelia.rec.screen.util.RecordLog;

import org.json.JSONObject;

class JsonEventTask implements Runnable {
    final EventReporter reporter;
    final String key;
    final JSONObject data;

    JsonEventTask(EventReporter reporter, String key, JSONObject data) {
        this.reporter = reporter;
        this.key = key;
        this.data = data;
    }

    @Override
    public void run() {
        RecordLog.logInfo(EventReporter.TAG, "report event, key: " + key + ", data: " + data);
    }
}
