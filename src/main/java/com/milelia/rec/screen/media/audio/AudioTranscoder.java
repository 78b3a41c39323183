package com.milelia.rec.screen.media.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.media.decoder.AudioDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoderListener;
import com.milelia.rec.screen.media.encoder.AudioSourceConfig;
import com.milelia.rec.screen.media.encoder.MediaEncoderListener;
import com.milelia.rec.screen.media.encoder.MediaEncoder;
import com.milelia.rec.screen.util.RecordLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Re-encodes the audio of a source range: the first audio track is decoded to 16-bit PCM, each
 * sample is multiplied by params.volume and the result is encoded again as
 * AAC at the source's rate and channel count. Output buffers keep the source timestamps. Work
 * starts in prepare() and runs on the decoder's and encoder's threads.
 */
public class AudioTranscoder {
    private static final String TAG = "AudioTranscoder";

    private final String sourcePath;
    private final AudioVolumeParams params;
    private AudioCodecListener listener;
    private AudioDecoder decoder;
    private AudioSourceConfig encoder;
    private boolean released;

    public AudioTranscoder(String sourcePath, AudioVolumeParams params) {
        this.sourcePath = sourcePath;
        this.params = params;
    }

    public void setListener(AudioCodecListener listener) {
        this.listener = listener;
    }

    public synchronized boolean prepare() {
        decoder = new AudioDecoder();
        decoder.setDataSource(sourcePath);
        decoder.setListener(decoderListener);
        decoder.seek(params.startUs, params.endUs);
        if (!decoder.prepare()) {
            return false;
        }
        encoder = new AudioSourceConfig(params.sampleRate, params.channelCount, false);
        encoder.setListener(encoderListener);
        if (!encoder.prepare()) {
            return false;
        }
        encoder.start();
        decoder.start();
        if (listener != null) {
            listener.onStart(this);
        }
        return true;
    }

    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        if (decoder != null) {
            decoder.setListener(null);
            decoder.release();
        }
        if (encoder != null) {
            encoder.stop();
        }
    }

    /**
     * Copies the PCM of a decoded frame with every 16-bit sample scaled by the volume, clamped to
     * the 16-bit range.
     */
    static ByteBuffer applyVolume(MediaBuffer frame, float volume) {
        int offset = frame.bufferInfo.offset;
        int size = frame.bufferInfo.size;
        ByteBuffer src = frame.buffer.duplicate().order(ByteOrder.nativeOrder());
        src.limit(offset + size);
        src.position(offset);
        ByteBuffer dst = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        while (src.remaining() >= 2) {
            int sample = (int) (src.getShort() * volume);
            dst.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)));
        }
        dst.flip();
        return dst;
    }

    private final MediaDecoderListener decoderListener = new MediaDecoderListener() {
        @Override
        public void onStart(MediaDecoder codec, boolean isAudio) {
        }

        @Override
        public void onFrameDecoded(MediaDecoder codec, boolean isAudio, MediaBuffer frame) {
            if (frame.bufferInfo.size > 0 && (frame.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                ByteBuffer pcm = applyVolume(frame, params.volume);
                encoder.encodeFrame(new MediaBuffer(pcm, frame.timeStampUs));
            }
            frame.release();
        }

        @Override
        public void onEos(MediaDecoder codec, boolean isAudio) {
            // An empty buffer makes the encoder queue its end of stream.
            encoder.encodeFrame(new MediaBuffer(ByteBuffer.allocateDirect(0), 0));
        }

        @Override
        public void onFormatChanged(MediaDecoder codec, boolean isAudio, MediaFormat format) {
        }

        @Override
        public void onError(MediaDecoder codec, boolean isAudio, Exception e) {
            RecordLog.logErrorWithThrowable(TAG, "decode failed", e);
            if (listener != null) {
                listener.onError(AudioTranscoder.this, e);
            }
        }

        @Override
        public void onStop(MediaDecoder codec, boolean isAudio) {
        }
    };

    private final MediaEncoderListener encoderListener = new MediaEncoderListener() {
        @Override
        public int addTrack(MediaEncoder encoder, boolean isAudio, MediaFormat format) {
            if (listener != null) {
                listener.onOutputFormat(AudioTranscoder.this, format);
            }
            return 0;
        }

        @Override
        public void onStarted(MediaEncoder encoder, boolean isAudio) {
        }

        @Override
        public void onFrame(MediaEncoder encoder, boolean isAudio, MediaBuffer mediaBuffer) {
            if (listener != null) {
                listener.onOutputBuffer(AudioTranscoder.this, mediaBuffer);
            } else {
                mediaBuffer.release();
            }
        }

        @Override
        public void onError(MediaEncoder encoder, boolean isAudio, Exception e) {
            RecordLog.logErrorWithThrowable(TAG, "encode failed", e);
            if (listener != null) {
                listener.onError(AudioTranscoder.this, e);
            }
        }

        @Override
        public void onStopped(MediaEncoder encoder, boolean isAudio) {
        }

        @Override
        public void onReleased(MediaEncoder encoder, boolean isAudio) {
            if (listener != null) {
                listener.onEndOfStream(AudioTranscoder.this);
            }
        }
    };
}
