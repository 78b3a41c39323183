/*
 * Runnable that reports to the state listener, through onStateChanged, whether permission produced
 * a projection.
 */
package com.milelia.rec.screen.media;

final class ScreenshotResultTask implements Runnable {
    final MediaStateListener callback;
    final boolean success;

    ScreenshotResultTask(MediaStateListener callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        callback.onStateChanged(success);
    }
}
