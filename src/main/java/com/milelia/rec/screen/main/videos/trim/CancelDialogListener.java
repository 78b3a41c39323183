/*
 * Dialog button handler that dismisses the dialog and then starts saving the video through
 * CutActivity.saveVideo.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CutActivity activity;

    CancelDialogListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.saveVideo();
    }
}
