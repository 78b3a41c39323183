package com.milelia.rec.screen.main.recorder.floatingwindow;

import com.milelia.rec.screen.settings.AppSettings;

/**
 * Runs after recording starts. With isWindowShownWhileRecording the button stays on screen and returns to its
 * anchor. Otherwise it is hidden for the whole recording.
 */
class RecordStartedTask implements Runnable {
    final RecordCallback owner;

    RecordStartedTask(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.manager.centerView.reportMove();
        owner.manager.scheduleUiUpdate(14);
        // The setting is read once, when recording starts, and kept in wasCentered.
        owner.wasCentered = AppSettings.isWindowShownWhileRecording();
        if (owner.wasCentered) {
            owner.manager.restoreCenterPosition();
        } else {
            owner.manager.hide();
        }
    }
}
