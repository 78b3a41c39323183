/*
 * Runs the stitch on the background thread that SaveClickListener starts. It then hands the result
 * path to SaveResultRunnable on the UI thread. An OutOfMemoryError during the stitch is caught and
 * reported through OomErrorRunnable instead.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.threadpool.TaskExecutor;

import java.util.List;

class SaveTaskRunnable implements Runnable {

    final SaveClickListener owner;

    final List<String> imagePaths;

    final List<android.util.Pair<Integer, Integer>> cropRanges;

    SaveTaskRunnable(SaveClickListener saveClickListener, List<String> paths, List<android.util.Pair<Integer, Integer>> ranges) {
        this.owner = saveClickListener;
        this.imagePaths = paths;
        this.cropRanges = ranges;
    }

    @Override
    public void run() {
        String savePath = null;
        try {
            savePath = owner.owner.stitchSettings.mingle(imagePaths, cropRanges);
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught. On this path the failure is tracked from this
            // worker thread and no SaveResultRunnable is posted.
            System.gc();
            TaskExecutor.runOnUiThread(new OomErrorRunnable(this));
            owner.owner.trackSaveImageFail();
            return;
        }

        final String realSavePath = savePath;
        TaskExecutor.runOnUiThread(new SaveResultRunnable(this, realSavePath));
    }
}
