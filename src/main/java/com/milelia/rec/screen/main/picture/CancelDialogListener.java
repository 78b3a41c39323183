/*
 * Closes the dialog it is attached to and does nothing more, so the composition screen stays open.
 */
package com.milelia.rec.screen.main.picture;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final PictureCompositionActivity owner;

    CancelDialogListener(PictureCompositionActivity pictureCompositionActivity) {
        this.owner = pictureCompositionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
