/*
 * Delivers a saved screenshot path to its callback; SaveScreenshotTask posts it to the main thread
 * and only builds one when the callback is non-null.
 */
package com.milelia.rec.screen.main.recorder.notification;

class SaveResultRunnable implements Runnable {
    final String path;
    final ScreenshotCallback callback;

    SaveResultRunnable(String path, ScreenshotCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(path);
    }
}
