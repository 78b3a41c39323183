package com.milelia.rec.screen.media.audio;

import android.media.MediaFormat;

import com.milelia.rec.screen.media.core.MediaBuffer;

/**
 * Events of an AudioTranscoder. Buffers carry encoded audio with a BufferInfo; the receiver must
 * release each one.
 */
public interface AudioCodecListener {
    void onStart(AudioTranscoder transcoder);

    void onOutputFormat(AudioTranscoder transcoder, MediaFormat format);

    void onOutputBuffer(AudioTranscoder transcoder, MediaBuffer buffer);

    void onEndOfStream(AudioTranscoder transcoder);

    void onError(AudioTranscoder transcoder, Exception e);
}
