/*
 * Finishes the owning permission prompt activity whenever its dialog is dismissed, so a button
 * handler that dismisses the dialog also ends the screen.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final DuRecordPermissionPromptActivity activity;

    FinishOnDismissListener(DuRecordPermissionPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
