/*
 * Handles the dialog's delete button. It hands the stored path and name to a background delete,
 * then dismisses the dialog at once without waiting for the result.
 */
package com.milelia.rec.screen.main.videos;

import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;

class DeleteConfirmListener implements OverlayButtonListener {

    final DeleteVideoDialog deleteDialog;

    DeleteConfirmListener(DeleteVideoDialog deleteDialog) {
        this.deleteDialog = deleteDialog;
    }

    @Override
    public void onButtonClick(OverlayDialog dialog, int which) {
        deleteDialog.deleteInBackground(deleteDialog.videoPath, deleteDialog.videoName);
        dialog.dismiss();
    }
}
