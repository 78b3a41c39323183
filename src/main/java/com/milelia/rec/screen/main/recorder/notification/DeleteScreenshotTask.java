/*
 * Deletes the file or directory at a screenshot path on a TaskExecutor worker through
 * MediaFileUtils.deleteRecursively. It then reports success or failure as an analytics event and
 * also logs an error on failure.
 */
package com.milelia.rec.screen.main.recorder.notification;

import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;

final class DeleteScreenshotTask implements Runnable {
    final String path;

    DeleteScreenshotTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        File file = new File(path);
        if (MediaFileUtils.deleteRecursively(file)) {
            LocalScreenshotOperator.logDeleteSuccess();
        } else {
            RecordLog.logError("LocalScreenshotOperator", "deleteScreenshot: delete failed");
            LocalScreenshotOperator.logDeleteFailure();
        }
    }
}
