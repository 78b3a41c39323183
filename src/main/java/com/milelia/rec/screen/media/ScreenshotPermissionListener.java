/*
 * Handles the projection permission answer for a screenshot. It first posts onStateChanged with
 * whether a projection was granted. On refusal it posts a null result; on grant it hands
 * ScreenshotCaptureTask to TaskExecutor.executeDelayed with a delay of 100.
 */
package com.milelia.rec.screen.media;

import android.os.Handler;

import com.milelia.rec.screen.main.recorder.permission.PermissionCallback;
import com.milelia.rec.screen.main.recorder.permission.ProjectionHolder;
import com.milelia.rec.screen.threadpool.TaskExecutor;

class ScreenshotPermissionListener implements PermissionCallback {
    final ScreenCapture capture;
    final Handler handler;
    final MediaStateListener callback;
    final ResultCallback dataCallback;
    final OutputType type;
    /**
     * Read only for FILE output, as the target path given to saveBitmap.
     */
    final String path;

    ScreenshotPermissionListener(ScreenCapture capture, final Handler handler, final MediaStateListener callback,
                                 final ResultCallback dataCallback, final OutputType type, final String path) {
        this.capture = capture;
        this.handler = handler;
        this.callback = callback;
        this.dataCallback = dataCallback;
        this.type = type;
        this.path = path;
    }

    @Override
    public void onGranted(final ProjectionHolder holder) {
        ScreenCapture.postResultCallback(handler, callback, holder.projection != null);

        if (holder.projection == null) {
            ScreenCapture.postDataCallback(handler, dataCallback, null);
        } else {
            TaskExecutor.executeDelayed(new ScreenshotCaptureTask(this), 100);
        }
    }
}
