package com.milelia.rec.screen.media.encoder;

import android.media.MediaFormat;

import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.util.RecordLog;

/**
 * Routes encoder events into MediaMuxerWrapper: format changes add tracks and may start the muxer,
 * frames are written, end of stream counts toward readiness, and stops or errors either finalize
 * the file or release the muxer.
 */
class MuxerCallbacks implements MediaEncoderListener {
	final MediaMuxerWrapper wrapper;

	MuxerCallbacks(MediaMuxerWrapper mediaMuxerWrapper) {
		this.wrapper = mediaMuxerWrapper;
	}

	public void onStarted(MediaEncoder encoder, boolean audio) {
	}

	/**
	 * After the muxer starts, a stop counts toward finalizing the file; before that, the encoder
	 * is only dropped.
	 */
	public void onStopped(MediaEncoder encoder, boolean audio) {
		RecordLog.logDebug("MediaMuxerWrapper", "onStop " + audio);
		if (this.wrapper.muxerStarted) {
			this.wrapper.onTrackStopped();
		} else {
			this.wrapper.release(audio);
		}
	}

	public void onError(MediaEncoder encoder, boolean audio, Exception exception) {
		RecordLog.logDebug("MediaMuxerWrapper", "onError " + audio);
		this.wrapper.handleError(exception);
		if (this.wrapper.muxerStarted) {
			this.wrapper.onTrackStopped();
		} else {
			this.wrapper.release(audio);
		}
	}

	public int addTrack(MediaEncoder encoder, boolean audio, MediaFormat format) {
		int trackIx = this.wrapper.addTrack(format);
		this.wrapper.startMuxerIfReady();
		return trackIx;
	}

	/**
	 * Until the muxer starts, this waits on the wrapper monitor in 100 ms slices, which frees the
	 * lock for startMuxerIfReady. If stop sets ready first, the frame is dropped.
	 */
	public void onFrame(MediaEncoder encoder, boolean audio, MediaBuffer frame) {
		if (!this.wrapper.muxerStarted) {
			synchronized (this.wrapper) {
				while (!this.wrapper.ready && !this.wrapper.muxerStarted) {
					RecordLog.logDebug("MediaMuxerWrapper", "wait muxer ready isaudio:" + audio);
					try {
						this.wrapper.wait(100L);
					} catch (InterruptedException e) {
						break;
					}
				}
				if (!this.wrapper.muxerStarted) {
					frame.release();
					return;
				}
			}
		}
		this.wrapper.writeBufferedFrame(frame);
	}

	public void onReleased(MediaEncoder encoder, boolean audio) {
		this.wrapper.onTrackReady();
	}
}
