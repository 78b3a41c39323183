package com.milelia.rec.screen.main.picture.picker;

import android.text.TextUtils;

import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;

/**
 * Reads the current path when the task is created, so the path is the one showing when the delete
 * is confirmed. An empty path does nothing.
 */
class DeleteFileTask implements Runnable {
    final DeleteConfirmListener outer;
    final String itemPath;

    DeleteFileTask(DeleteConfirmListener outer) {
        this.outer = outer;
        this.itemPath = outer.outer.activity.getCurrentPath();
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(itemPath)) {
            if (MediaFileUtils.deleteRecursively(new File(itemPath))) {
                this.outer.outer.activity.trackDeleteSuccess();
                // List and pager changes are posted back to the main thread.
                TaskExecutor.postToMainThread(new RemoveItemTask(this));
            } else {
                this.outer.outer.activity.trackDeleteFail();
                RecordLog.logInfo("MediaItem Preview", "Failed to delete image!");
            }
        }
    }
}
