/*
 * Runs on a background thread and collects screenshot directories, then edit directories, into one
 * list. It hands the list to the fragment, which loads the pictures on the UI thread.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.main.storage.RecordMasterDirs;

import java.util.ArrayList;
import java.util.Collections;

class LoadPathsTask implements Runnable {
    final PictureListFragment owner;

    LoadPathsTask(PictureListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        ArrayList directories = new ArrayList();
        String[] screenshotPaths = RecordMasterDirs.getScreenshotDirs();
        if (screenshotPaths.length > 0) {
            Collections.addAll(directories, screenshotPaths);
        }
        String[] editPaths = RecordMasterDirs.getEditDirs();
        if (editPaths.length > 0) {
            Collections.addAll(directories, editPaths);
        }
        // An empty list is still passed on; LoadPicturesTask turns it into a null update.
        owner.loadPicturesFromPaths(directories);
    }
}
