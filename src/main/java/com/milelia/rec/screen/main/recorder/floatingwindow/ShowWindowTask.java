/*
 * Carries showWithDelay's two flags to FloatingWindowManager.startWindow. cameraOnFlag becomes
 * performRotation and cameraEnabledFlag becomes manageCamera, so the field names do not match
 * their use.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

class ShowWindowTask implements Runnable {
    final FloatingWindowManager owner;
    final boolean cameraOnFlag;
    final boolean cameraEnabledFlag;

    ShowWindowTask(FloatingWindowManager owner, boolean cameraOn, boolean cameraEnabled) {
        this.owner = owner;
        this.cameraOnFlag = cameraOn;
        this.cameraEnabledFlag = cameraEnabled;
    }

    @Override
    public void run() {
        owner.startWindow(cameraOnFlag, cameraEnabledFlag);
    }
}
