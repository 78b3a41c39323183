/*
 * Handles a click on the heads-up window's third action button. With a video path, it passes that
 * path to VideoActions.openWithAd tagged "record_details", posts an immediate dismissal and
 * cancels the notification. With a null path it only logs, and the window stays up.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;
import com.milelia.rec.screen.util.RecordLog;

class DeleteClickListener implements android.view.View.OnClickListener {
    final HeadsUpWindow window;

    DeleteClickListener(HeadsUpWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.videoPath != null) {
            VideoActions.openWithAd(window.context, window.videoPath, "record_details");
            window.scheduleAutoDismiss(0);
            window.sendDismissEvent();
        } else {
            RecordLog.logInfo(HeadsUpWindow.TAG, "DELETE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
        }
    }
}
