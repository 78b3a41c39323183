/*
 * Handles the heads-up window's watch action, which is also reached by tapping the window. With a
 * video path, it plays the video via VideoActions.playPath tagged "notification", posts an
 * immediate dismissal and cancels the notification. A null path is only logged.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;
import com.milelia.rec.screen.util.RecordLog;

class WatchClickListener implements android.view.View.OnClickListener {
    final HeadsUpWindow window;

    WatchClickListener(HeadsUpWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.videoPath != null) {
            VideoActions.playPath(window.context, window.videoPath, "notification");
            window.scheduleAutoDismiss(0);
            window.sendDismissEvent();
        } else {
            RecordLog.logInfo(HeadsUpWindow.TAG, "WATCH VIDEO EXCEPTION: VIDEO PATH IS NULL!");
        }
    }
}
