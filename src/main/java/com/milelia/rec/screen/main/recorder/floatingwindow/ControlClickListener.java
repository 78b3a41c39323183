/*
 * Dispatches clicks on the radial menu's record, timer, camera and screenshot buttons to the
 * matching manager action. Clicks are dropped while the record service is absent or the menu is
 * animating.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.view.View;

import com.milelia.rec.screen.util.RecordLog;

/**
 * Click listener for the radial menu
 */
class ControlClickListener implements View.OnClickListener {
    final FloatingWindowManager manager;

    ControlClickListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // Without the record service none of the actions can run, so the click is only logged.
        if (manager.recordService == null) {
            RecordLog.logWarn("FloatingWindowManager", "the record service is null");
            return;
        }

        if (manager.radialMenu.isTransitioning()) {
            // Ignore click when menu is animating
            return;
        }
        // Buttons are matched by identity against the manager's fields; a view that matches none
        // still reaches setRefreshEnabled below.
        if (v == manager.recordButton) {
            manager.onRecordButtonClick();
        } else if (v == manager.timerButton) {
            manager.onSecondaryClick();
        } else if (v == manager.cameraButton) {
            manager.toggleCamera();
        } else if (v == manager.screenshotButton) {
            manager.hideTemporarily();
        }

        // Reached after any dispatched or unmatched click, but not after the two early returns
        // above.
        manager.setRefreshEnabled(false);
    }
}
