/*
 * Runs a MediaCodec encoder on two threads that share state under one lock. The constructor starts
 * the drain thread (run) and waits for it to signal, and start() launches an EncodeRunnable input
 * thread. Frames given to encodeFrame wait in pendingInputs until the input thread feeds them to
 * the codec and calls requestFrame. The drain thread then pulls encoded buffers and hands them to
 * the listener. After stop(), the drain thread drains, queues end of stream, drains again and
 * releases, first waiting for the input thread to exit.
 */
package com.milelia.rec.screen.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.milelia.rec.screen.media.core.BufferCallback;
import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.util.RecordLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseEncoder extends MediaEncoder implements BufferCallback,
    Runnable {

  private static final String			TAG = BaseEncoder.class.getSimpleName();
	protected MediaCodec				codec;
  protected MediaFormat				format;
  protected volatile boolean			recording;
  protected volatile boolean			stopped;
  protected volatile boolean			paused;
  protected volatile boolean			suspended;
  protected final Object				lock = new Object();
  protected boolean						eosQueued;
  protected boolean						outputEos;
  protected MediaCodec.BufferInfo		bufferInfo;
	/**
	 * True while no input thread runs: EncodeRunnable clears it on entry and sets it on exit.
	 * releaseInternal waits for it before freeing inputs and the codec.
	 */
	protected volatile boolean   encodeLoopDone = true;
	/**
	 * Counts queued inputs whose output has not been drained. requestFrame adds one and each
	 * non-empty output buffer removes one; the drain loop sleeps only while it is zero.
	 */
	private int 						pendingFrames;
	private Exception					error = null;
	protected List						pendingInputs = new ArrayList();

	/**
	 * The thread is started while the lock is held, so run() cannot notify before wait() releases
	 * the lock.
	 */
	public BaseEncoder() {
		synchronized (lock) {
			bufferInfo = new MediaCodec.BufferInfo();
			Thread thread = new Thread(this, getClass().getSimpleName());
			thread.start();
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
  public abstract boolean isAudio();

	@Override
	public abstract boolean prepare();

	/**
	 * Returns false and counts nothing when not recording or already stopped; otherwise it wakes
	 * the drain loop.
	 */
	public boolean requestFrame() {
		synchronized (lock) {
			boolean handled;
			if (recording && !stopped) {
				pendingFrames++;
				lock.notifyAll();
				handled = true;
			} else {
				handled = false;
			}
			return handled;
		}
	}

	@Override
  public void run() {
		synchronized (lock) {
			stopped = false;
			pendingFrames = 0;
			lock.notify();
		}

		boolean stop;
		boolean hasFrame;

		do {
			synchronized (lock) {
				stop = stopped;
				hasFrame = pendingFrames > 0;
			}
			// Stop order: drain what is already encoded, queue end of stream, drain until the
			// codec returns it, then release the codec.
			if (stop) {
				drainOutput();
				sendEndOfStream();
				drainOutput();
				releaseInternal();
				break;
			}
			if (hasFrame) {
				drainOutput();
			} else {
				synchronized (lock) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		} while (true);

		log("Encoder thread exiting");
		synchronized (lock) {
			stopped = true;
			recording = false;
		}
	}

	@Override
	public void start() {
		log("startRecording");
		synchronized (lock) {
			recording = true;
			stopped = false;
			paused = false;
			suspended = false;
			lock.notifyAll();
		}
		new Thread(new EncodeRunnable(this), (isAudio() ? "audio" : "video") +
				"encode thread").start();
		if (listener != null) {
			listener.onStarted(this, isAudio());
		}
	}

	/**
	 * Only the first call has an effect. If the encoder is paused, the open pause is added to
	 * pausedTotalUs so the end-of-stream timestamp stays on the same timeline.
	 */
	@Override
  public void stop() {
		log("stopRecording " + isAudio() + " " + recording + " " + stopped);
		synchronized (lock) {
			if (!stopped) {
				long us;
				if (paused) {
					us = (System.nanoTime() / 1000);
					pausedTotalUs += us - pauseStartUs;
				}
				stopped = true;
				lock.notifyAll();
			}
		}
	}

	@Override
  public void pause() {
		log("pauseRecording");
		synchronized (lock) {
			if (recording && !stopped && !paused) {
				paused = true;
				pauseStartUs = (System.nanoTime() / 1000);
				lock.notifyAll();
			}
		}
	}

	/**
	 * Ends a pause or an audio suspend. Pausing at 5,000,000 us and resuming at 7,000,000 us adds
	 * 2,000,000 us, which getPresentationTimeUs subtracts. A suspend is cleared without any time
	 * accounting.
	 */
	@Override
  public void resume() {
		log("resumeRecording");
		synchronized (lock) {
			if (recording && !stopped && (paused || suspended)) {
				long pauseStopUs;
				if (paused) {
					pauseStopUs = System.nanoTime();
					pauseStopUs /= 1000L;
					pausedTotalUs += pauseStopUs - pauseStartUs;
					paused = false;
				} else if (suspended) {
					suspended = false;
				}
				lock.notifyAll();
			}
		}
	}

	@Override
	public void updateRotation(int rotation) {}

	/**
	 * Only sets suspended on an audio encoder while recording, and resume() clears it. Video
	 * encoders throw.
	 */
	@Override
	public void release() {
		log("suspendRecording");
		if (!isAudio()) {
			throw new IllegalStateException("Video encoder cannot be suspend");
		}
		synchronized (lock) {
			if (recording && !stopped && !suspended) {
				suspended = true;
				lock.notifyAll();
			}
		}
	}

	/**
	 * Takes ownership of the frame on every path: it is queued for the input thread, or released
	 * at once if acceptsFrame rejects it or recording is not active.
	 */
	@Override
	public void encodeFrame(MediaBuffer frame) {
		if (acceptsFrame(frame)) {
			synchronized (lock) {
				if (recording && !stopped) {
					pendingInputs.add(frame);
					lock.notifyAll();
				} else {
					frame.release();
				}
			}
		} else {
			frame.release();
		}
	}

	protected boolean acceptsFrame(MediaBuffer frame) {
		return true;
	}

	/**
	 * Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE. Returns false only when reset, configure or
	 * start throws, and then leaves the counters untouched. With no codec it still clears them and
	 * returns true.
	 */
	public boolean resetCodec() {
		boolean ok = false;
		synchronized (lock) {
			if (codec != null) {
				try {
					codec.reset();
					codec.configure(format, (Surface) null, (MediaCrypto) null, 1);
					codec.start();
				} catch (Exception e) {
					e.printStackTrace();
					return ok;
				}
			}
			ok = true;
			pendingFrames = 0;
			eosQueued = false;
			outputEos = false;
		}
		return ok;
	}

	public boolean isPaused() {
		synchronized (lock) {
			return recording && !stopped && paused;
		}
	}

	private boolean released = false;
  /**
   * Clearing recording and setting both EOS flags makes queueInput and drainOutput return.
   * notifyAll lets the input thread exit, and the wait holds off freeing inputs and the codec
   * until it has.
   */
  protected void releaseInternal() {
		log("release:");
		synchronized (lock) {
			if (released) {
				return;
			}
			released = true;
			recording = false;
			eosQueued = true;
			outputEos = true;
			lock.notifyAll();
			while (!this.encodeLoopDone) {
				try {
					log("wait EncodeRunnable stopped");
					lock.wait();
				} catch (InterruptedException ie) {
					break;
				}
			}
			for (int i = pendingInputs.size() - 1; i >= 0; --i) {
				MediaBuffer input = (MediaBuffer) pendingInputs.remove(i);
				input.release();
			}
			freeOutputs.clear();
		}
		// release() sits in finally so the codec is freed even when stop() throws.
		if (codec != null) {
			try {
				codec.stop();
			} catch (Exception e) {
				RecordLog.logErrorWithThrowable(TAG, "failed stop MediaCodec", e);
			} finally {
				RecordLog.logInfo(TAG, "release MediaCodec");
				codec.release();
				codec = null;
			}
		}
		if (listener != null) {
			if (error != null) {
				listener.onError(this, isAudio(), error);
			} else {
				listener.onStopped(this, isAudio());
			}
		}
		bufferInfo = null;
	}

	protected void sendEndOfStream() {
		if (!eosQueued) {
			log("sending EOS to encoder");
			queueInput(null, 0, getPresentationTimeUs());
		}
	}

	/**
	 * While recording, the drain thread releases the codec and reports the error once it stops;
	 * before that (a failed prepare) nothing drains, so the release happens here.
	 */
	protected void fail(Exception exception) {
		error = exception;
		if (recording) {
			stop();
		} else {
			releaseInternal();
		}
	}
	
	/**
	 * Polls every 10 ms for an input buffer. It gives up when recording ends or an error is set,
	 * or when real data arrives after stop. The end-of-stream call (len 0) still passes after stop
	 * so the stop sequence can finish.
	 */
	protected void queueInput(ByteBuffer data, int len, long timeStamp) {
		if (!recording || (stopped && len > 0) || eosQueued) {
			return;
		}
		try {
			int outIx;
			int size;
			ByteBuffer inputBuf;
			while (recording) {
				synchronized (lock) {
					if ((stopped && len > 0) || error != null) {
						return;
					}
				}
				outIx = codec.dequeueInputBuffer(10000L);
				if (outIx >= 0) {
					inputBuf = codec.getInputBuffer(outIx);
					inputBuf.clear();
					size = len;
					if (data != null) {
						// Oversized data is cut to fit: with data at position 0, len 8192 and 4096
						// bytes free, the limit becomes 4096 and only those bytes are queued.
						if (len > inputBuf.remaining()) {
							data.limit(inputBuf.remaining());
							size = inputBuf.remaining();
						}
						inputBuf.put(data);
					}
					if (len <= 0) {
						eosQueued = true;
						log("send BUFFER_FLAG_END_OF_STREAM");
						codec.queueInputBuffer(outIx, 0, 0, timeStamp,
								MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					} else {
						codec.queueInputBuffer(outIx, 0, size, timeStamp, 0);
					}
					return;
				}
				if (outIx == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// wait for MediaCodec encoder is ready to encode
					// nothing to do here because MediaCodec#dequeueInputBuffer(TIMEOUT_USEC)
					// will wait for maximum TIMEOUT_USEC(10msec) on each call
					log("INFO_TRY_AGAIN_LATER");
				}
			}
		} catch (IllegalStateException e) {
			// The error is recorded and becomes a normal stop, so the drain thread still releases
			// the codec and reports onError.
			e.printStackTrace();
			error = e;
			stop();
		}
	}

	/**
	 * Forwards at most one data buffer per call. It returns after a non-empty buffer, after end of
	 * stream, on error, or after more than 5 empty polls while end of stream is not yet queued.
	 */
	protected void drainOutput() {
		ByteBuffer encoderOutputBuffer;
		if (codec == null || outputEos) {
			return;
		}
		int outIx;
		MediaFormat newFormat;
		int count = 0;
		try {
			while (recording) {
				if (error != null) {
					log("has error ...");
					return;
				}
				outIx = codec.dequeueOutputBuffer(bufferInfo, 10000L);
				switch (outIx) {
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					// wait 5 counts(=50msec) until data/EOS come
					if (!eosQueued && (++count > 5)) {
						return;
					}
					break;
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					log("INFO_OUTPUT_BUFFERS_CHANGED");
					codec.getOutputBuffers();
					break;
				// The track index returned here is stamped onto every later forwarded frame.
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					log("INFO_OUTPUT_FORMAT_CHANGED");
					newFormat = codec.getOutputFormat();
					if (listener != null) {
						trackIndex = listener.addTrack(this, isAudio(), newFormat);
					}
					log("INFO_OUTPUT_FORMAT_CHANGED out");
					break;
				default:
					if (outIx < 0) {
						RecordLog.logError(TAG, "drain:unexpected result from encoder#dequeueOutputBuffer: " + outIx);
					} else {
						encoderOutputBuffer = codec.getOutputBuffer(outIx);
						if (encoderOutputBuffer == null) {
							throw new RuntimeException("encoderOutputBuffer " + outIx + " was null");
						} else {
							if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
								log("drain:BUFFER_FLAG_CODEC_CONFIG");
								bufferInfo.size = 0;
							}
							if (bufferInfo.size != 0) {
								sendOutputBuffer(outIx, encoderOutputBuffer);
								lastPresentationUs = bufferInfo.presentationTimeUs;
								count = 0;
							} else {
								codec.releaseOutputBuffer(outIx, false);
							}
							// pause() only takes effect when stop() has not run.
							if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
								log("saw out eos.");
								outputEos = true;
								if (listener != null) {
									listener.onReleased(this, isAudio());
								}
								pause();
								return;
							}
							if (bufferInfo.size != 0) {
								synchronized (lock) {
									pendingFrames--;
								}
								return;
							}
						}
					}
					break;
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			fail(e);
		}
	}

	/**
	 * The codec buffer is kept until onBufferReleased returns it by index. BufferInfo is copied
	 * because the next dequeue overwrites the shared one. Wrappers are reused from freeOutputs.
	 */
	protected void sendOutputBuffer(int outIx, ByteBuffer encoderOutputBuffer) {
		if (listener != null) {
			MediaBuffer frame;
			synchronized (lock) {
				if (freeOutputs.isEmpty()) {
					MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					info.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
					frame = new MediaBuffer(this, outIx, this.trackIndex,
							info, encoderOutputBuffer, info.presentationTimeUs);
				} else {
					frame = (MediaBuffer)freeOutputs.remove(0);
					frame.buffer = encoderOutputBuffer;
					frame.bufferInfo.set(bufferInfo.offset, bufferInfo.size,
							bufferInfo.presentationTimeUs, bufferInfo.flags);
					frame.trackIndex = this.trackIndex;
					frame.timeStampUs = frame.bufferInfo.presentationTimeUs;
					frame.bufferIndex = outIx;
				}
			}
			listener.onFrame(this, isAudio(), frame);
		} else {
			codec.releaseOutputBuffer(outIx, false);
		}
	}
	
	protected List freeOutputs = new ArrayList();

	/**
	 * Skips the codec call once the codec has been released, then pools the wrapper.
	 */
	@Override
	public void onBufferReleased(MediaBuffer frame) {
		try {
			if (codec != null) {
				codec.releaseOutputBuffer(frame.bufferIndex, false);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		synchronized (lock) {
			freeOutputs.add(frame);
		}
	}

	private long lastPresentationUs = 0;
	private long pausedTotalUs = 0;
	private long pauseStartUs;

	/**
	 * Takes the clock minus paused time, but never returns less than the last forwarded timestamp.
	 * At 10,000,000 us with 2,000,000 us paused it gives 8,000,000 us; if the last output was
	 * 8,500,000 us, it gives 8,500,000 us.
	 */
	protected long getPresentationTimeUs() {
		long timeUs;
		synchronized (lock) {
			timeUs = (System.nanoTime() / 1000) - pausedTotalUs;
			if (timeUs < this.lastPresentationUs) {
				long delta = this.lastPresentationUs - timeUs;
				timeUs += delta;
			}
		}
		return timeUs;
	}

	protected void log(String msg) {
		StringBuffer buffer = new StringBuffer().append(this.isAudio() ? "[audio]" : "[video]").append(msg);
		RecordLog.logDebug(TAG, buffer.toString());
	}
}
