package com.milelia.rec.screen.main.recorder.floatingwindow;

import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.WindowStateListener;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.util.RecordLog;

/**
 * Listener for the event when the radial menu is opened or closed.
 */
class MenuStateListener implements WindowStateListener {
    final FloatingWindowManager manager;

    MenuStateListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOpened() {
        RecordLog.logInfo("FloatingWindowManager", "menu opened");
        // Touch is re-enabled after opening, having been disabled in onMenuOpening.
        manager.centerView.setTouchEnabled(true);

        // Start timer as soon as the menu is open.
        manager.recordTimerView.resumeAnimation();

        if (AppSettings.isShowCameraGuide()) {
            // The 200 ms delay lets the open animation settle before the icon's location is read.
            manager.centerView.postAfter(new MenuOpenedTask(this), 200);
        }
    }

    // Prevent the center icon being clicked when menu is animating.
    @Override
    public void onOpening() {
        RecordLog.logInfo("FloatingWindowManager", "menu opening");
        manager.centerView.setTouchEnabled(false);
    }

    @Override
    public void onClosed() {
        RecordLog.logInfo("FloatingWindowManager", "menu closed");
        manager.centerView.setTouchEnabled(true);

        // Stop counting time when menu is close.
        manager.recordTimerView.pauseAnimation();
    }

    @Override
    public void onClosing() {
        RecordLog.logInfo("FloatingWindowManager", "menu closing");
        manager.centerView.setTouchEnabled(false);
    }
}
