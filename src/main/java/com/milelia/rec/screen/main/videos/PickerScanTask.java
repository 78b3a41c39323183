/*
 * Main-thread step that starts a media scan of the gathered directories and reports the results
 * through PickerResultCallback.
 */
package com.milelia.rec.screen.main.videos;

import com.milelia.rec.screen.main.picture.picker.scanner.MediaScanner;

import java.util.ArrayList;

class PickerScanTask implements Runnable {
    final LocalVideosFragment fragment;
    final ArrayList paths;

    PickerScanTask(LocalVideosFragment fragment, ArrayList paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void run() {
        // With no directories, the scan is skipped and a null list is sent, which still finishes
        // loading with just the header.
        if (paths.size() == 0) {
            fragment.updateVideoList(null);
        } else {
            MediaScanner.scanDirectories(fragment.getActivity(), paths, new PickerResultCallback(this));
        }
    }
}
