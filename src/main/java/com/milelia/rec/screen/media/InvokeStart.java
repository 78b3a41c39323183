/*
 * Runnable that calls onStart on the cutter's listener, looked up at run time.
 */
package com.milelia.rec.screen.media;

class InvokeStart implements Runnable {
    final VideoCutter cutter;

    InvokeStart(final VideoCutter videoCutter) {
	cutter = videoCutter;
    }

    @Override
    public void run() {
	cutter.listener.onStart();
    }
}
