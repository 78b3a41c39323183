/*
 * Background thread that checks every 5 seconds for 100 MiB (104,857,600 bytes) of free space.
 * When space is short, it stops the recording with reason 2 and ends.
 */
package com.milelia.rec.screen.media;

import com.milelia.rec.screen.util.DeviceUtils;

class StorageWatchdog extends Thread {
    private boolean stopRequested;
    final ScreenRecorder recorder;

    StorageWatchdog(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        while (!stopRequested) {
            try {
                sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!DeviceUtils.hasEnoughSpace(100L * 1024 * 1024)) {
                stopRequested = true;
                recorder.stopWithReason(2);
            }
        }
    }

    /**
     * The loop sees the flag only after its current 5-second sleep, followed by one more space
     * check.
     */
    public void requestStop() {
        this.stopRequested = true;
    }
}
