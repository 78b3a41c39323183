/*
 * Runnable handed to TaskExecutor by sendFeedback; its run passes the stored context to
 * sendPendingFeedback.
 */
package com.milelia.rec.screen.main.settings;

import android.content.Context;

final class FeedbackSendTask implements Runnable {
    final Context context;

    FeedbackSendTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        FeedbackUtils.sendPendingFeedback(context);
    }
}
