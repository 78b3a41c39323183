/*
 * Receives the output of the AudioTranscoder that MediaCutter creates when the volume is not 1,
 * and writes it into the shared muxer as audio. Each output buffer is retimed with the same audio
 * offset that pumpAudio uses, so transcoded and copied audio share one continuous timeline across
 * segments. End of stream and errors are passed back to the MediaCutter through its audioEos flag
 * and handleError.
 */
package com.milelia.rec.screen.media;

import android.media.MediaFormat;

import com.milelia.rec.screen.media.audio.AudioCodecListener;
import com.milelia.rec.screen.media.audio.AudioTranscoder;
import com.milelia.rec.screen.media.core.MediaBuffer;

class AudioCodecCallback implements AudioCodecListener {

    final MediaCutter owner;

    AudioCodecCallback(MediaCutter owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(AudioTranscoder encoder) {

    }

    @Override
    public void onOutputFormat(AudioTranscoder encoder, MediaFormat format) {

    }

    @Override
    public void onOutputBuffer(AudioTranscoder encoder, MediaBuffer buffer) {
        // After stop or cancel, buffers are released instead of written, so nothing reaches a
        // muxer that is shutting down.
        if (owner.running) {
            owner.advanceOffset(buffer.timeStampUs, true);
            buffer.timeStampUs = owner.audioOffsetUs;
            buffer.bufferInfo.presentationTimeUs = buffer.timeStampUs;
            owner.muxer.writeFrame(true, buffer);
        } else {
            buffer.release();
        }
    }

    @Override
    public void onEndOfStream(AudioTranscoder encoder) {
        // Setting audioEos ends the run loop's 10 ms polling wait on audioLock for this segment.
        owner.audioEos = true;
        encoder.release();
    }

    @Override
    public void onError(AudioTranscoder encoder, Exception e) {
        owner.handleError(e);
    }
}
