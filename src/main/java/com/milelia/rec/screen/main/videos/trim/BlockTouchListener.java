/*
 * Touch listener that consumes every event by returning true, so the view it is set on never gets
 * the touch in its own handling.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener {
    final CutActivity activity;

    BlockTouchListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
