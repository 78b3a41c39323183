/*
 * Lazily created singleton that wraps each analytics call in a Runnable and hands it to
 * TaskExecutor, so callers return before any reporting runs. The overloads fill in defaults and
 * lead to four task types: plain event, category event, timed event and error. The application
 * context is captured when the singleton is built, and the tasks reach it through the reporter
 * reference they hold.
 */
package com.milelia.rec.screen.analytics2;

import android.content.Context;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.util.AppUtils;

public class AnalyticsReporter {
    private static AnalyticsReporter instance;

    Context context = DuRecorderApplication.getAppContext();

    private AnalyticsReporter() {

    }

    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }

        return instance;
    }

    public void logEvent(String eventName) {
        TaskExecutor.execute(new TrackEventTask(this, eventName));
    }

    /**
     * The event carries the channel name as its label and is followed by
     * AppSettings.markNoRecordReminder. Later calls skip both steps while isNoRecordReminderShown
     * returns true.
     */
    public void logNewUser() {
        if (!AppSettings.isNoRecordReminderShown()) {
            logEvent("category_base", "newUser", AppUtils.getChannelName(context));
            AppSettings.markNoRecordReminder();
        }

    }

    public void logError(String v, Throwable t) {
        // The arguments are swapped to match the TrackErrorTask constructor, which takes the error
        // first and the name second.
        TaskExecutor.execute(new TrackErrorTask(this, t, v));
    }

    /**
     * Defaults nonInteraction to false, whereas the shorter timed overloads default it to true.
     */
    public void logEvent(String category, String action, String label) {
        logEvent(category, action, label, false);
    }

    public void logEvent(String category, String action, String label, boolean nonInteraction) {
        TaskExecutor.execute(new TrackCategoryTask(this, category, action, label, nonInteraction));
    }

    public void logDau() {
        logEvent("category_dau", "dau", null);
    }

    public void logTimedEvent(String category, String action, String label, long time, boolean nonInteraction) {
        TaskExecutor.execute(new TrackTimedEventTask(this, category, time, action, label, nonInteraction));
    }


    public void logAlive() {
        logEvent("category_alive", "alive", null, true);
    }

    public void logTimedEvent(String category, String action, long time) {
        logTimedEvent(category, action, null, time);
    }

    public void logTimedEvent(String category, String action, String label, long time) {
        logTimedEvent(category, action, label, time, true);
    }

}
