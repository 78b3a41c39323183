/*
 * Run by HeadsUpWindow's handler to dismiss the window when an auto-dismiss delay elapses.
 */
package com.milelia.rec.screen.main.recorder.notification;

class HideRunnable implements Runnable {
    final HeadsUpWindow window;

    HideRunnable(HeadsUpWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.dismiss();
    }
}
