/*
 * Handles encoder events during a MediaCutter precise cut. During setup, the first encoded frame
 * publishes the encoder's format to awaitEncodedFormat and is not written. Later frames go to the
 * muxer as video while the cut is running. When the encoder finishes or fails mid-segment,
 * videoReady is set and the cutting thread waiting on videoLock is woken, so plain copying
 * resumes.
 */
package com.milelia.rec.screen.media;

import android.media.MediaFormat;
import android.util.Log;

import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.media.encoder.MediaEncoderListener;
import com.milelia.rec.screen.media.encoder.MediaEncoder;
import com.milelia.rec.screen.util.RecordLog;

class VideoEncoderCallback implements MediaEncoderListener {

    final MediaCutter owner;
    /**
     * The first format the encoder reports; later format reports are ignored.
     */
    private MediaFormat firstFormat ;

    VideoEncoderCallback(MediaCutter owner) {
        this.owner = owner;
        firstFormat = null;
    }

    @Override
    public void onStarted(MediaEncoder encoder, boolean isVideo) {

    }

    @Override
    public void onStopped(MediaEncoder encoder, boolean isVideo) {

    }

    @Override
    public void onError(MediaEncoder encoder, boolean isVideo, Exception e) {
        Log.e(VideoCutter.TAG, "MediaEncoder onError");
        synchronized (owner) {
            // An error before any format is known switches the cut to copying under the source
            // format and wakes awaitEncodedFormat.
            if (owner.encodedFormat == null) {
                owner.encodedFormat = owner.sourceVideoFormat;
                owner.preciseCut = false;
                owner.notifyAll();
                return;
            }
        }

        // A failed re-encode still marks video as ready, so the cutting thread does not wait
        // forever.
        synchronized (owner.videoLock) {
            owner.videoReady = true;
            owner.videoLock.notify();
        }
    }

    @Override
    public int addTrack(MediaEncoder encoder, boolean isVideo, MediaFormat format) {
        RecordLog.logInfo(VideoCutter.TAG, "onFormatReceived " + format);
        if (firstFormat == null)
            firstFormat = format;
        // Always returns 0; the encoder's output is never added to the muxer as a track of its own
        // here.
        return 0;
    }

    @Override
    public void onFrame(MediaEncoder encoder, boolean isVideo, MediaBuffer buffer) {
        synchronized (owner) {
            // The setup frame is used only for its format and is not muxed; pausing the encoder
            // holds it until seekToSegment resets and resumes it.
            if (owner.encodedFormat == null) {
                owner.encodedFormat = firstFormat;
                owner.notifyAll();
                encoder.pause();
                return;
            }
        }
        if (buffer == null) return;
        // After a stop, frames are released instead of written.
        if (owner.running) {
            owner.muxer.writeFrame(false, buffer);
        } else {
            buffer.release();
        }
    }

    @Override
    public void onReleased(MediaEncoder encoder, boolean isVideo) {
        RecordLog.logInfo(VideoCutter.TAG, "onReachEOS");
        // Pausing lets seekToSegment reset and resume the encoder for the next segment.
        encoder.pause();
        synchronized (owner.videoLock) {
            owner.videoReady = true;
            owner.videoLock.notify();
        }
    }
}
