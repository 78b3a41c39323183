/*
 * Runnable behind EventReporter.reportTimedEvent. When run, it builds a JSON object holding the
 * resolved key under "ac" and the numeric value, adds the label only when it is non-empty, and
 * logs the result.
 */
package com.milelia.rec.screen.analytics;

import android.text.TextUtils;

import com.milelia.rec.screen.util.RecordLog;

import org.json.JSONException;
import org.json.JSONObject;

class TimedEventTask implements Runnable {
    final EventReporter reporter;
    final String key;
    final String contentKey;
    final long value;
    final String label;

    TimedEventTask(EventReporter reporter, String key, String contentKey, long value, String label) {
        this.reporter = reporter;
        this.key = key;
        this.contentKey = contentKey;
        this.value = value;
        this.label = label;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("ac", reporter.resolveKey(key, contentKey));
            json.put("value", value);
            // Example: group "g", key "k", value 3500 and an empty label give ac "gk" and value
            // 3500, with no label entry.
            if (!TextUtils.isEmpty(label)) {
                json.put("label", label);
            }
            RecordLog.logInfo(EventReporter.TAG, "report event, key: drec_json_v1, json: " + json.toString());
        } catch (JSONException ignored) {
        }
    }
}
