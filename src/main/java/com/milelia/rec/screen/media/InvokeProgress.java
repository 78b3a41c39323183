/*
 * Runnable that reports the progress value fixed at construction to the cutter listener's
 * onProgress.
 */
package com.milelia.rec.screen.media;

class InvokeProgress implements Runnable {
    final VideoCutter cutter;
    final int progress;

    InvokeProgress(final VideoCutter videoCutter, final int value) {
	cutter = videoCutter;
	progress = value;
    }

    @Override
    public void run() {
	cutter.listener.onProgress(progress);
    }
}
