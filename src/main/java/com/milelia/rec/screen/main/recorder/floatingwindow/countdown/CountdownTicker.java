/*
 * One-second tick of the countdown, posted on the window's own message queue.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.countdown;

class CountdownTicker implements Runnable {

    final CountdownWindow owner;

    CountdownTicker(CountdownWindow owner) {
        this.owner = owner;
    }

    public void run() {
        // A tick still queued after stop() does nothing, because running is already false; at zero
        // the window closes instead of showing 0.
        if (owner.running) {
            owner.secondsLeft--;
            if (owner.secondsLeft > 0) {
                owner.fadeOutText();
                owner.postDelayed(this, 1000L);
            } else {
                owner.stop();
            }
        }
    }
}
