/*
 * Reports every touch on the view it is attached to as handled by always returning true, whatever
 * the event.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.MotionEvent;
import android.view.View;

/**
 * Block input in preview page
 */
class PreviewTouchBlocker implements View.OnTouchListener {
    /**
     * preview activity
     */
    final PreviewActivity activity;

    PreviewTouchBlocker(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
