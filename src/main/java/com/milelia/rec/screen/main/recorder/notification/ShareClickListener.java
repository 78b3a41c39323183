/*
 * Handles the heads-up window's share action. With a video path, it shares the file through
 * VideoActions.shareIfExists, posts an immediate dismissal and cancels the notification. A null
 * path is only logged.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;
import com.milelia.rec.screen.util.RecordLog;

class ShareClickListener implements android.view.View.OnClickListener {
    final HeadsUpWindow window;

    ShareClickListener(HeadsUpWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.videoPath != null) {
            VideoActions.shareIfExists(window.context, window.videoPath);
            window.scheduleAutoDismiss(0);
            window.sendDismissEvent();
        } else {
            RecordLog.logInfo(HeadsUpWindow.TAG, "SHARE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
        }
    }
}
