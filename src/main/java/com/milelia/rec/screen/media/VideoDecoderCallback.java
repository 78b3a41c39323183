/*
 * Handles decoder events during a MediaCutter precise cut, passing decoded frames to the video
 * encoder. During setup, the first frame is encoded only so the encoder reveals its output format.
 * During a segment, frames before the start are dropped, later frames are retimed with the shared
 * video offset, and the next key frame or the end of decoding sends an empty buffer to the
 * encoder. Work runs under the MediaCutter's monitor, so it cannot overlap with release or
 * awaitEncodedFormat.
 */
package com.milelia.rec.screen.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.milelia.rec.screen.media.decoder.MediaDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoderListener;
import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.util.RecordLog;

class VideoDecoderCallback implements MediaDecoderListener {

    final MediaCutter owner;
    /**
     * A buffer with no data, used to signal the encoder at the end of decoding.
     */
    private MediaBuffer emptyBuffer;

    VideoDecoderCallback(MediaCutter owner) {
        this.owner = owner;
        emptyBuffer = new MediaBuffer(null, 0);
    }

    @Override
    public void onStart(MediaDecoder decoder, boolean isVideo) {

    }

    @Override
    public void onStop(MediaDecoder decoder, boolean isVideo) {

    }

    @Override
    public void onError(MediaDecoder decoder, boolean isVideo, Exception e) {
        Log.e(VideoCutter.TAG, "MediaDecoder onDecodeError");
        synchronized (owner) {
            // While setup is still waiting for a format, a decoder error switches to copying under
            // the source format and wakes awaitEncodedFormat.
            if (owner.encodedFormat == null) {
                //re-use source video format
                owner.encodedFormat = owner.sourceVideoFormat;
                owner.preciseCut = false;
                owner.notifyAll();
                return;
            }
        }
        // Later errors signal the encoder the same way onEos does, so the segment's re-encode is
        // closed instead of left open.
        owner.videoEncoder.encodeFrame(emptyBuffer);
    }

    @Override
    public void onFormatChanged(MediaDecoder decoder, boolean isVideo, MediaFormat format) {

    }

    @Override
    public void onFrameDecoded(MediaDecoder decoder, boolean isVideo, MediaBuffer buffer) {
        synchronized (owner) {
            // Both codecs are nulled in release under this monitor; frames arriving after release
            // are ignored.
            if (owner.videoDecoder != null && owner.videoEncoder != null) {
                // Frames still in flight after the decoder was paused are dropped.
                if (owner.videoDecoder.isPaused()) {
                    buffer.release();
                } else {
                    if (owner.encodedFormat == null) {
                        //Since the waiting to obtain the encoded format takes a certain time, in order to avoid
                        //losing the video frame, you need to process encoding here, and use it after getting the format
                        decoder.pause();
                        owner.videoEncoder.encodeFrame(buffer);
                    } else if (buffer.timeStampUs >= owner.startTimeUs) {
                        // This key frame is where pumpVideo's copying starts, so the frame's data
                        // is emptied and decoding stops there.
                        if ((buffer.bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                            //next key frame reached: stop decoding and pass an empty buffer to the encoder
                            owner.videoDecoder.pause();
                            buffer.buffer.position(0);
                            buffer.buffer.limit(0);
                        } else {
                            // Re-encoded frames take the shared video offset, so copied frames
                            // continue from the same timeline.
                            owner.advanceOffset(buffer.timeStampUs, false);
                            buffer.timeStampUs = owner.videoOffsetUs;
                        }
                        owner.videoEncoder.encodeFrame(buffer);
                    } else {
                        buffer.release();
                    }
                }
            }
        }
    }

    @Override
    public void onEos(MediaDecoder decoder, boolean isVideo) {
        RecordLog.logInfo(VideoCutter.TAG, "onDecodeReachEOS");
        //video EOS
        synchronized (owner) {
            if (owner.videoDecoder != null && owner.videoEncoder != null) {
                // Decoding reached the end of its range, so it is paused and the encoder is given
                // the empty end marker.
                owner.videoDecoder.pause();
                owner.videoEncoder.encodeFrame(emptyBuffer);
            }
        }
    }
}
