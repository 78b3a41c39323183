/*
 * Dismiss listener that finishes the activity on every dismissal and logs a close only when the
 * user did not tap rate.
 */
package com.milelia.rec.screen.main.rate;

import android.content.DialogInterface;

class RateDismissListener implements DialogInterface.OnDismissListener {

    final DuRateActivity activity;

    RateDismissListener(DuRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Whatever closed the dialog (close button, outside touch, back or rate), the empty host
        // activity is finished.
        activity.finish();
        if (!activity.rated) {
            activity.logRateClosed();
        }
    }
}
