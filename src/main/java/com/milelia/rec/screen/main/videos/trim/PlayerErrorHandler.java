/*
 * Runs on the UI thread after an audio preview error. It releases the failed player, shows an
 * error toast and sets the dialog's negative button back to the preview label, so the button again
 * offers preview.
 */
package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.media.audio.AudioPlayer;
import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class PlayerErrorHandler implements Runnable {
    final PlayerErrorListener listener;
    final AudioPlayer player;

    PlayerErrorHandler(PlayerErrorListener listener, AudioPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    @Override
    public void run() {
        player.release();
        ToastUtil.showToast(R.string.durec_play_audio_error);
        this.listener.dialog.setNegativeText(R.string.durec_common_preview);
    }
}
