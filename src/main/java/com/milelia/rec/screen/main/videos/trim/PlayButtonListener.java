/*
 * Click handler that cancels the activity's current cutter run if one exists; with no cutter, the
 * click does nothing.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {
    final CutActivity activity;

    PlayButtonListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.cutter != null) {
            activity.cutter.cancel();
        }
    }
}
