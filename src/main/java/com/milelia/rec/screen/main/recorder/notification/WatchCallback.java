/*
 * Confirm-button handler for deleteWithConfirmation: a click deletes the screenshot at the stored
 * path, ignoring which dialog and button were reported.
 */
package com.milelia.rec.screen.main.recorder.notification;

import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;

final class WatchCallback implements OverlayButtonListener {
    final String path;

    WatchCallback(String path) {
        this.path = path;
    }

    @Override
    public void onButtonClick(OverlayDialog dialog, int which) {
        LocalScreenshotOperator.deleteScreenshot(path);
    }
}
