/*
 * Commits the dialog's seek bar position as the activity's volume when save is clicked, then
 * dismisses the dialog and logs the save.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.DialogInterface;
import android.widget.SeekBar;

class VolumeSaveClickListener implements DialogInterface.OnClickListener {

    final CutActivity activity;
    final SeekBar volumeBar;

    VolumeSaveClickListener(CutActivity activity, SeekBar volumeBar) {
        this.activity = activity;
        this.volumeBar = volumeBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Progress maps linearly to gain, so 100 gives 1.0 and 50 gives 0.5.
        activity.volume = volumeBar.getProgress() / 100.0f;
        dialog.dismiss();
        activity.logEvent("volume_save");
    }
}
