/*
 * Runnable that calls the state listener's onStopped; captureInternal posts it before requesting
 * permission.
 */
package com.milelia.rec.screen.media;

final class ScreenshotDoneTask implements Runnable {
    final MediaStateListener callback;

    ScreenshotDoneTask(MediaStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStopped();
    }
}
