/*
 * Writes a screenshot bitmap to disk on a TaskExecutor worker, then posts the resulting path back
 * to the main thread through SaveResultRunnable.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.graphics.Bitmap;

import com.milelia.rec.screen.threadpool.TaskExecutor;

final class SaveScreenshotTask implements Runnable {
    final Bitmap bitmap;
    final ScreenshotCallback callback;

    SaveScreenshotTask(Bitmap bitmap, ScreenshotCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        String path = LocalScreenshotOperator.saveBitmap(this.bitmap);
        // Without a callback the bitmap is still saved, but nothing is posted and no success event
        // is logged.
        if (this.callback != null) {
            TaskExecutor.postToMainThread(new SaveResultRunnable(path, callback));
            LocalScreenshotOperator.logScreenshotSuccess();
        }
    }
}
