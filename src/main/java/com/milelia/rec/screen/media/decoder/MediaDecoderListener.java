/*
 * Callbacks that MediaDecoder raises, each tagged with the decoder and whether it decodes audio.
 */
package com.milelia.rec.screen.media.decoder;

import android.media.MediaFormat;

import com.milelia.rec.screen.media.core.MediaBuffer;

public interface MediaDecoderListener {
    public void onStart(MediaDecoder codec, boolean isAudio);
    /**
     * Each delivered frame must be handed back through its BufferCallback; otherwise the codec
     * buffer stays held and release never completes.
     */
    public void onFrameDecoded(MediaDecoder codec, boolean isAudio, MediaBuffer frame);
    public void onEos(MediaDecoder codec, boolean isAudio);
    public void onFormatChanged(MediaDecoder codec, boolean isAudio, MediaFormat format);
    public void onError(MediaDecoder codec, boolean isAudio, Exception e);
    public void onStop(MediaDecoder codec, boolean isAudio);
}
