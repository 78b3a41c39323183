/*
 * Runnable that calls onCancel on the cutter's listener, looked up at run time.
 */
package com.milelia.rec.screen.media;

class InvokeCancel implements Runnable {
    final VideoCutter cutter;

    InvokeCancel(final VideoCutter videoCutter) {
	cutter = videoCutter;
    }

    @Override
    public void run() {
	cutter.listener.onCancel();
    }
}
