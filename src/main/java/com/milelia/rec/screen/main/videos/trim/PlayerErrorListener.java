/*
 * Audio player error callback that hands the work to PlayerErrorHandler on the UI thread through
 * runOnUiThread, since the handler updates the dialog and shows a toast.
 */
package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.media.audio.AudioPlayer;
import com.milelia.rec.screen.media.audio.OnErrorListener;
import com.milelia.rec.screen.ui.CommonDialog;

class PlayerErrorListener implements OnErrorListener {
    final CutActivity activity;
    final CommonDialog dialog;

    PlayerErrorListener(CutActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(AudioPlayer player, Exception e) {
        this.activity.runOnUiThread(new PlayerErrorHandler(this, player));
    }
}
