/*
 * Closes the edit screen when the user confirms discarding: it dismisses the dialog, finishes the
 * activity, then logs the edit-cancel analytics event.
 */
package com.milelia.rec.screen.main.picture;

import android.content.DialogInterface;

class DiscardDialogListener implements DialogInterface.OnClickListener {
    final PictureEditActivity activity;

    DiscardDialogListener(PictureEditActivity pictureEditActivity) {
        activity = pictureEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
        activity.trackEditCancel();
    }
}
