/*
 * Callback given to ScreenShotWindow.show after a capture. It makes the menu and center visible
 * again and resumes the timer animation, skipping all of this when radialMenu is null.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.view.View;

class ShowLayoutTask implements Runnable {
    final RecordCallback owner;

    ShowLayoutTask(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.manager.radialMenu != null) {
            owner.manager.radialMenu.setVisibility(View.VISIBLE);
            owner.manager.centerView.setWindowVisibility(View.VISIBLE);
            owner.manager.recordTimerView.resumeAnimation();
        }
    }
}
