/*
 * Input loop for a BaseEncoder: waits on the encoder's lock for pendingInputs, feeds each head
 * frame to the codec outside the lock, releases it and calls requestFrame to wake the drain
 * thread. It sets encodeLoopDone on exit and notifies releaseInternal.
 */
package com.milelia.rec.screen.media.encoder;

import com.milelia.rec.screen.media.core.MediaBuffer;

class EncodeRunnable implements Runnable {
	final BaseEncoder encoder;

	EncodeRunnable(BaseEncoder baseEncoder) {
		this.encoder = baseEncoder;
	}

	public void run() {
		synchronized (this.encoder.lock) {
			encoder.encodeLoopDone = false;
		}

		MediaBuffer q;
		while (this.encoder.recording && !this.encoder.stopped) {
			q = null;
			synchronized (this.encoder.lock) {
				if (this.encoder.recording && !this.encoder.stopped && this.encoder.pendingInputs
						.isEmpty()) {
					try {
						this.encoder.lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				// Checked again after waking, since notifyAll may signal a stop rather than new
				// input.
				if (!this.encoder.pendingInputs.isEmpty()) {
					q = (MediaBuffer) this.encoder.pendingInputs.remove(0);
				}
			}
			if (q != null) {
				this.encoder.queueInput(q.buffer, q.remaining(), q.timeStampUs);
				q.release();
				this.encoder.requestFrame();
			}
		}

		synchronized (this.encoder.lock) {
			encoder.encodeLoopDone = true;
			this.encoder.lock.notifyAll();
		}
	}
}
