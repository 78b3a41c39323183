package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.threadpool.TaskExecutor;

import java.io.IOException;

/**
 * Runs the cut page setup and posts the follow-up task; on failure the page is finished.
 */
class CutInitRunnable implements Runnable {
    /**
     * cut activity
     */
    final CutActivity activity;

    CutInitRunnable(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.initThumbnailGrabber();
            TaskExecutor.post(new CutActivityRefreshTask(this));
        } catch (IOException e) {
            activity.finish();
            TaskExecutor.post(new OpenFailureToast(this));
        }
    }
}
