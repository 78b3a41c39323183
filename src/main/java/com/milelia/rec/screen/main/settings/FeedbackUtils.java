/*
 * Entry points for stored feedback: sendFeedback hands a FeedbackSendTask to TaskExecutor, whose
 * run calls sendPendingFeedback to read every stored record, log how many there are, and delete
 * each one by id.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Context;

import com.milelia.rec.screen.util.RecordLog;
import com.milelia.rec.screen.threadpool.TaskExecutor;

import java.util.ArrayList;

public class FeedbackUtils {

    public static boolean isFeedbackAvailable(Context context, String appName, String appVersion,
                                              String message) {
        // Returns false for every input.
        return false;
    }

    public static void sendFeedback(Context context) {
        TaskExecutor.execute(new FeedbackSendTask(context));
    }

    static void sendPendingFeedback(Context context) {
        FeedbackDatabase db = FeedbackDatabase.getInstance(context);

        ArrayList<FeedbackRecord> lists = db.queryAll();
        // A null list means the read failed or no database was obtained; that case and an empty
        // table both end here.
        if (lists == null || lists.size() == 0) {
            return;
        }

        RecordLog.logInfo("FeedBackUtils", "FeedBack record size:" + lists.size());
        try {
            for (FeedbackRecord record : lists) {
                if (true) {
                    db.deleteById(record.id);
                }
            }
        } catch (Exception e) {
        }

    }

}
