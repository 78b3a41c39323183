/*
 * Runnable that calls onError on the cutter's listener, looked up at run time.
 */
package com.milelia.rec.screen.media;

class InvokeError implements Runnable {
    final VideoCutter cutter;

    InvokeError(final VideoCutter videoCutter) {
	cutter = videoCutter;
    }

    @Override
    public void run() {
	cutter.listener.onError();
    }
}
