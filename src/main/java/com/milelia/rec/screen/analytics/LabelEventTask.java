/*
 * Runnable behind EventReporter.reportLabelEvent that chooses its output by label. With no label,
 * it queues a value event of 1 through the reporter. Otherwise it builds a JSON object with the
 * resolved key and the label, and logs it.
 */
package com.milelia.rec.screen.analytics;

import android.text.TextUtils;

import com.milelia.rec.screen.util.RecordLog;

import org.json.JSONException;
import org.json.JSONObject;

class LabelEventTask implements Runnable {
    final EventReporter reporter;
    final String label;
    final String key;
    final String contentKey;

    LabelEventTask(EventReporter reporter, String label, String key, String contentKey) {
        this.reporter = reporter;
        this.label = label;
        this.key = key;
        this.contentKey = contentKey;
    }

    @Override
    public void run() {
        // Null and empty labels both take this path. For example, group "g" and key "k" queue a
        // value event with group "drec_v1", key "gk" and value 1.
        if (TextUtils.isEmpty(label)) {
            reporter.reportValueEvent("drec_v1", reporter.resolveKey(key, contentKey), 1);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("ac", reporter.resolveKey(key, contentKey));
                json.put("label", label);
                RecordLog.logInfo(EventReporter.TAG, "report event, key: drec_json_v1, json: " + json.toString());
            } catch (JSONException ignored) {
            }
        }
    }
}
