/*
 * Countdown-window listener: when the countdown finishes, it hands control back to
 * RecorderManager.restartRecording, which notifies listeners and schedules the delayed start.
 */
package com.milelia.rec.screen.main.recorder;

import com.milelia.rec.screen.main.recorder.floatingwindow.countdown.CountdownListener;

class FloatingWindowCallback implements CountdownListener {

    final RecorderManager manager;

    FloatingWindowCallback(RecorderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinished() {
        this.manager.restartRecording();
    }
}
