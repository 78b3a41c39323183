/*
 * Turns decoder events into ThumbnailGrabber states that end its blocked grab: a decoded frame
 * gives 1, end of stream 0 and an error 3. Start, stop and format changes set nothing.
 */
package com.milelia.rec.screen.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.milelia.rec.screen.media.decoder.MediaDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoderListener;
import com.milelia.rec.screen.media.core.MediaBuffer;

class ThumbnailGrabberCallback implements MediaDecoderListener {

    final ThumbnailGrabber grabber;

    ThumbnailGrabberCallback(ThumbnailGrabber grabber) {
        this.grabber = grabber;
    }

    @Override
    public void onStart(MediaDecoder decoder, boolean drawImage) {

    }

    @Override
    public void onStop(MediaDecoder decoder, boolean drawImage) {

    }

    @Override
    public void onError(MediaDecoder decoder, boolean drawImage, Exception e) {
        // The decoder is stopped before failure is reported; the grabber rebuilds it on state 3.
        decoder.stop();
        grabber.setState(3);
    }

    @Override
    public void onFormatChanged(MediaDecoder decoder, boolean drawImage, MediaFormat format) {
        // Do nothing
    }

    @Override
    public void onFrameDecoded(MediaDecoder decoder, boolean drawImage, MediaBuffer buffer) {
        // Pauses after the first output, since one frame is enough for a thumbnail.
        buffer.release();
        decoder.pause();
        // 不是流结束标志时，该帧有效
        if ((buffer.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
            // An end-of-stream buffer leaves the state pending here.
            grabber.setState(1);
        } 
    }

    @Override
    public void onEos(MediaDecoder decoder, boolean drawImage) {
        // State 0 ends the wait without a bitmap, since only state 1 counts as success.
        decoder.flush();
        grabber.setState(0);
    }
}
