/*
 * Runs the auto-fade check once per second on the looper it is given, re-posting message 1 after
 * each message it handles.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FadeHandler extends Handler {
    final AutoFadeController controller;
    final FloatingWindowManager manager;

    FadeHandler(AutoFadeController autoFadeController, Looper looper, FloatingWindowManager manager) {
        super(looper);
        this.controller = autoFadeController;
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            controller.checkFade();
        }
        // Re-posts after every message, whatever its what value, so the tick continues until
        // AutoFadeController.stop removes the queued message.
        sendEmptyMessageDelayed(1, 1000);
    }
}
