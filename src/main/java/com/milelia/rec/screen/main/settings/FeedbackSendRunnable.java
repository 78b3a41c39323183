/*
 * Worker-thread task that calls the dialog's sendFeedback with the content the dialog stored
 * before starting this thread.
 */
package com.milelia.rec.screen.main.settings;

class FeedbackSendRunnable implements Runnable {
    final FeedbackDialog dialog;

    FeedbackSendRunnable(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.sendFeedback(dialog.content);
    }
}
