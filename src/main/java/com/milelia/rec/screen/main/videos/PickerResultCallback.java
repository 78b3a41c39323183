/*
 * Passes the scanner's directory results back to the fragment, which builds the list only on the
 * first call.
 */
package com.milelia.rec.screen.main.videos;

import com.milelia.rec.screen.main.picture.picker.scanner.ScanCallback;

import java.util.List;

class PickerResultCallback implements ScanCallback {
    final PickerScanTask task;

    PickerResultCallback(PickerScanTask task) {
        this.task = task;
    }

    @Override
    public void onScanFinished(List directories) {
        task.fragment.updateVideoList(directories);
    }
}
