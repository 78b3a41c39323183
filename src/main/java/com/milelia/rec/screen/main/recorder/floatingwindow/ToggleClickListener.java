package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.view.View;

/**
 * OnClickListener for main record icon
 */

class ToggleClickListener implements View.OnClickListener {
    final FloatingWindowManager manager;

    ToggleClickListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // Clicks while non-interactive or animating are ignored, with no reporting.
        if (!manager.centerView.isTouchEnabled() || manager.radialMenu.isTransitioning()) {
            return;
        }
        if (manager.isRadialMenuShown()) {
            // Close the radial menu if it is already shown.
            manager.radialMenu.close(true);
            // Record the hide click
            manager.trackerHelper.onHide();
        } else {
            //Control window is not shown yet, and timer is started in listener,
            //then move control window to fixed position, after which control windows will be showed.
            //Collapse it first, cause it may interfere with the animation.
            if (manager.centerView.isLittleShown()) {
                manager.centerView.showFull();
            }

            // Guarantee the center view does not get click, or the animation may get stuck.
            manager.centerView.setTouchEnabled(false);
            // Touch stays disabled until RestoreMenuTask runs after the snap.
            manager.snapToEdge(new RestoreMenuTask(this));
        }

        // Click is reported on both paths.
        manager.trackerHelper.onMainClick();
        manager.setRefreshEnabled(false);
    }
}
