/*
 * Background step that gathers the recording directories, then the edit directories, and hands the
 * combined list to the fragment for scanning.
 */
package com.milelia.rec.screen.main.videos;

import com.milelia.rec.screen.main.storage.VideoDirs;

import java.util.ArrayList;
import java.util.Collections;

class VideoPathsLoader implements Runnable {
    final LocalVideosFragment fragment;

    VideoPathsLoader(LocalVideosFragment id) {
        fragment = id;
    }

    @Override
    public void run() {
        ArrayList paths = new ArrayList();
        String[] recordDirs = VideoDirs.getRecordDirs();
        // Empty arrays add nothing, so if both are empty the scan step gets an empty list.
        if (recordDirs.length > 0) {
            Collections.addAll(paths, recordDirs);
        }
        String[] editDirs = VideoDirs.getVideoEditDirs();
        if (editDirs.length > 0) {
            Collections.addAll(paths, editDirs);
        }

        fragment.scanPickerPaths(paths);
    }
}
