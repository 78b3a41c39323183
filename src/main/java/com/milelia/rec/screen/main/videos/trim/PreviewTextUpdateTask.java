/*
 * Runnable that sets the negative button of the listener's dialog back to the preview label; it is
 * posted to the UI thread when audio playback completes.
 */
package com.milelia.rec.screen.main.videos.trim;

import com.screenrecorderpro.recscreennorootfree.R;

class PreviewTextUpdateTask implements Runnable {
    final PlayerPreparedListener listener;

    PreviewTextUpdateTask(PlayerPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.dialog.setNegativeText(R.string.durec_common_preview);
    }
}
