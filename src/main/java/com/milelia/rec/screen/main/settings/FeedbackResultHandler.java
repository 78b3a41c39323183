/*
 * Handles the result of a feedback send on the handler's thread. A message with what 0 means
 * failure and anything else means success. Each case logs its own event with the dialog's source
 * and shows a toast in the dialog's context.
 */
package com.milelia.rec.screen.main.settings;

import android.os.Handler;
import android.os.Message;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class FeedbackResultHandler extends Handler {
    final FeedbackDialog dialog;

    FeedbackResultHandler(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        int stringId = R.string.durec_feedback_send_ok;
        // Only 0 counts as failure; FeedbackDialog sends 1 for success.
        if (msg.what == 0) {
            stringId = R.string.durec_feedback_send_fail;
            dialog.logEvent("feedback_fail", dialog.source);
        } else {
            dialog.logEvent("feedback_success", dialog.source);
        }
        ToastUtil.showToast(dialog.context, stringId);
    }
}
