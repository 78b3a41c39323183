/*
 * Dialog button handler that closes the dialog, logs the trim as cancelled and finishes
 * CutActivity, which leaves the editor.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final CutActivity activity;

    ExitDialogListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.logTrimCancel();
        activity.finish();
    }
}
