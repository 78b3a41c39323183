/*
 * Lazily created singleton that turns each report call into a Runnable handed to TaskExecutor, so
 * callers return at once. Each task keeps a reference to this reporter. The label and timed tasks
 * call back into resolveKey to build their event keys, and the label task can queue a further
 * value event.
 */
package com.milelia.rec.screen.analytics;

import android.content.Context;

import com.milelia.rec.screen.threadpool.TaskExecutor;

import org.json.JSONObject;

public class EventReporter {
    private static EventReporter instance;
    static final String TAG = EventReporter.class.getSimpleName();

    private EventReporter(Context context) {
        context.getApplicationContext();
    }

    public static EventReporter getInstance(Context context) {
        // Locks on the class so concurrent first calls create only one instance. Later calls
        // ignore their context argument.
        synchronized (EventReporter.class) {
            if (instance == null) {
                instance = new EventReporter(context);
            }
        }
        return instance;
    }

    public void reportAlive() {
        TaskExecutor.execute(new AliveTask(this));
    }

    public void reportStart() {
        TaskExecutor.execute(new StartTask(this));
    }

    public void reportValueEvent(String group, String key, Number value) {
        TaskExecutor.execute(new ValueEventTask(this, group, key, value));
    }

    public void reportJsonEvent(String group, JSONObject json) {
        TaskExecutor.execute(new JsonEventTask(this, group, json));
    }

    public void reportLabelEvent(String group, String key, String label) {
        // The label goes before group and key here, matching the LabelEventTask constructor order
        // (label, key, contentKey).
        TaskExecutor.execute(new LabelEventTask(this, label, group, key));
    }

    public void reportTimedEvent(String group, String key, String label, long value) {
        // The value goes before the label, matching the TimedEventTask constructor order.
        TaskExecutor.execute(new TimedEventTask(this, group, key, value, label));
    }

    /**
     * Plain concatenation with no separator. For example, group "ui" and key "open" give "uiopen".
     */
    String resolveKey(String group, String key) {
        return group + key;
    }
}
