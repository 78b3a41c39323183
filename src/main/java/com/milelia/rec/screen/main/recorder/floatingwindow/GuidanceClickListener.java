/*
 * Tap handler on the guidance overlay that dismisses it and cancels the pending auto-dismiss. It
 * then nulls the task so a later tap skips the cancel.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.view.View;

class GuidanceClickListener implements View.OnClickListener {
    final GuidanceWindow guidanceWindow;

    GuidanceClickListener(GuidanceWindow guidanceWindow) {
        this.guidanceWindow = guidanceWindow;
    }

    @Override
    public void onClick(View view) {
        guidanceWindow.dismiss();
        if (guidanceWindow.dismissTask != null) {
            guidanceWindow.handler.removeCallbacks(guidanceWindow.dismissTask);
            guidanceWindow.dismissTask = null;
        }
    }
}
