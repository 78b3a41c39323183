/*
 * Dialog button handler for the permission prompt activity that only closes the dialog it was
 * clicked in, whichever button was pressed.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
    final DuRecordPermissionPromptActivity activity;

    DismissOnClickListener(DuRecordPermissionPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
