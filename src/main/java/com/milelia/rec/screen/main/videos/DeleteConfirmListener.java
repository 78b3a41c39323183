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
        DeleteVideoDialog d = this.deleteDialog;
        // The path and name are read when the button is clicked, so the last setVideo call wins.
        d.deleteInBackground(d.videoPath, this.deleteDialog.videoName);
        dialog.dismiss();
    }
}
