package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the window helper shortly after a drag starts and hides it when the drag ends.
 */

class MenuTimeoutController implements DragListener {
    final FloatingWindowManager manager;
    Handler handler;
    boolean pending;

    MenuTimeoutController(FloatingWindowManager manager) {
        this.manager = manager;
        pending = false;
        handler = new TimeoutHandler(this, Looper.getMainLooper());
    }

    /**
     * are called when drag start
     */
    @Override
    public void onDragStart() {
        if (manager.floatingVisible && manager.recordState == 1) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 200);
        }
        // pending is cleared even when nothing was scheduled. It becomes true only when the
        // delayed show actually runs.
        pending = false;
    }

    /**
     * are called when drag end
     */
    @Override
    public void onDragEnd() {
        if (manager.floatingVisible && manager.recordState == 1) {
            // Removing message 1 cancels a show still queued by the drag start.
            handler.removeMessages(1);
            manager.windowHelper.animateOut();
        }
    }
}
