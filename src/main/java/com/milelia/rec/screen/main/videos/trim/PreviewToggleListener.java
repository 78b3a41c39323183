/*
 * Dialog button handler that toggles the audio preview. When stopped, it relabels the button to
 * stop, starts the player and logs a volume_preview event. When playing, it relabels the button to
 * preview and stops the player, so the label always names the next action.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.DialogInterface;

import com.milelia.rec.screen.media.audio.AudioPlayer;
import com.milelia.rec.screen.ui.CommonDialog;
import com.screenrecorderpro.recscreennorootfree.R;

class PreviewToggleListener implements DialogInterface.OnClickListener {
    final CutActivity activity;
    final AudioPlayer player;

    PreviewToggleListener(CutActivity activity, AudioPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!this.player.isPlaying()) {
            ((CommonDialog) dialog).setNegativeText(R.string.durec_common_stop);
            this.player.start();
            activity.logEvent("volume_preview");
        } else {
            ((CommonDialog) dialog).setNegativeText(R.string.durec_common_preview);
            this.player.stop();
        }
    }
}
