/*
 * Deletes the video file or folder off the UI thread, then posts the outcome back to the UI thread
 * for the toast, broadcast and analytics.
 */
package com.milelia.rec.screen.main.videos;

import android.text.TextUtils;

import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.threadpool.TaskExecutor;

import java.io.File;

class DeleteFileTask implements Runnable {

    final DeleteVideoDialog dialog;
    final String path;
    final String name;

    DeleteFileTask(DeleteVideoDialog deleteDialog, String path, String name) {
        this.dialog = deleteDialog;
        this.path = path;
        this.name = name;
    }

    public void run() {
        // A null or empty path counts as a failure and never touches the file system; otherwise
        // the result of deleteRecursively decides.
        boolean deleted = !TextUtils.isEmpty(this.path)
                && MediaFileUtils.deleteRecursively(new File(this.path));
        TaskExecutor.runOnUiThread(new DeleteResultTask(this, deleted));
    }
}
