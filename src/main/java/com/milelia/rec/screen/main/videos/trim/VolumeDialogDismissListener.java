/*
 * When the volume dialog closes, for any reason, resets the volume controller and then resumes the
 * activity's media, so a live preview level does not outlast the dialog.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.DialogInterface;

import com.milelia.rec.screen.media.audio.VolumeController;

class VolumeDialogDismissListener implements DialogInterface.OnDismissListener {

    final CutActivity activity;
    final VolumeController volumeController;

    VolumeDialogDismissListener(CutActivity activity, VolumeController volumeController) {
        this.activity = activity;
        this.volumeController = volumeController;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        volumeController.reset();
        activity.resumeMedia();
    }
}
