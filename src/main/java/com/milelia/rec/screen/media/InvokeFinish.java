/*
 * Runnable that passes the stored output path to the cutter listener's onFinish when run.
 */
package com.milelia.rec.screen.media;

class InvokeFinish implements Runnable {
    final VideoCutter cutter;
    final String outputPath;

    InvokeFinish(final VideoCutter videoCutter, final String path) {
	cutter = videoCutter;
	outputPath = path;
    }

    @Override
    public void run() {
	cutter.listener.onFinish(outputPath);
    }
}
