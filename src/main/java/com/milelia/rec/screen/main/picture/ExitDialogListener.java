/*
 * Confirms leaving the composition screen: it reports the cancel, closes the dialog and then
 * finishes the owning activity.
 */
package com.milelia.rec.screen.main.picture;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final PictureCompositionActivity owner;

    ExitDialogListener(PictureCompositionActivity pictureCompositionActivity) {
        this.owner = pictureCompositionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.trackStitchCancel();
        dialog.dismiss();
        owner.finish();
    }

}
