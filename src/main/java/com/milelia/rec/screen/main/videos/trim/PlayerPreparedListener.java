/*
 * Completion callback for the audio preview. When playback ends, it posts PreviewTextUpdateTask to
 * the UI thread, which sets the dialog's negative button back to the preview label.
 */
package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.media.audio.AudioPlayer;
import com.milelia.rec.screen.media.audio.OnCompletionListener;
import com.milelia.rec.screen.ui.CommonDialog;

class PlayerPreparedListener implements OnCompletionListener {
    final CutActivity activity;
    final CommonDialog dialog;

    PlayerPreparedListener(CutActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(AudioPlayer player) {
        this.activity.runOnUiThread(new PreviewTextUpdateTask(this));
    }
}
