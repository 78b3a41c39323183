/*
 * Delivers a screenshot result, possibly null, to its callback on whichever handler runs it.
 */
package com.milelia.rec.screen.media;

final class ScreenshotDataTask implements Runnable {
    final ResultCallback callback;
    final Object data;

    ScreenshotDataTask(ResultCallback callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.onResult(data);
    }
}
