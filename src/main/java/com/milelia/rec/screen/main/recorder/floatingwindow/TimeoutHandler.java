/*
 * Main-looper handler whose message 1, posted 200 ms after a drag starts, animates the window
 * helper in and marks the controller pending.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TimeoutHandler extends Handler {
    final MenuTimeoutController controller;

    TimeoutHandler(MenuTimeoutController menuTimeoutController, Looper looper) {
        super(looper);
        this.controller = menuTimeoutController;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            controller.manager.windowHelper.animateIn();
            controller.pending = true;
        }
    }
}
