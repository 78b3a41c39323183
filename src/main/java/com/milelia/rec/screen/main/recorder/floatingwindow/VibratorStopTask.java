/*
 * Runnable that cancels vibration on the Vibrator it was given; ScreenUtils.vibrateBriefly
 * schedules it 100 ms after starting a vibration.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.os.Vibrator;

final class VibratorStopTask implements Runnable {
    final Vibrator vibrator;

    VibratorStopTask(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    @Override
    public void run() {
        vibrator.cancel();
    }
}
