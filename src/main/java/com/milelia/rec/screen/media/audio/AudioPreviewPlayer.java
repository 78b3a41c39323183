package com.milelia.rec.screen.media.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.media.decoder.AudioDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoderListener;

import java.nio.ByteBuffer;

/**
 * Previews the audio track of a file at a chosen gain (0.0 to 2.0): the track is decoded to
 * 16-bit PCM, scaled and written to an AudioTrack on the decoder's thread.
 */
public class AudioPreviewPlayer implements AudioPlayer, VolumeController {

    private String sourcePath;
    private volatile float volume = 1.0f;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    private AudioDecoder decoder;
    private AudioTrack audioTrack;
    private volatile boolean playing;

    public void setSourcePath(String path) {
        this.sourcePath = path;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void reset() {
        stop();
        volume = 1.0f;
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    @Override
    public synchronized void start() {
        if (playing) {
            return;
        }
        decoder = new AudioDecoder();
        decoder.setDataSource(sourcePath);
        decoder.setListener(decoderListener);
        if (!decoder.prepare() || audioTrack == null) {
            release();
            if (errorListener != null) {
                errorListener.onError(this, new IllegalStateException("cannot play " + sourcePath));
            }
            return;
        }
        playing = true;
        audioTrack.play();
        decoder.start();
    }

    @Override
    public synchronized void stop() {
        release();
    }

    @Override
    public synchronized void release() {
        playing = false;
        if (decoder != null) {
            decoder.setListener(null);
            decoder.stop();
            decoder = null;
        }
        if (audioTrack != null) {
            try {
                audioTrack.pause();
                audioTrack.flush();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Builds the AudioTrack for the decoded format; called from prepare with the track format.
     */
    private void createTrack(MediaFormat format) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int channelMask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
    }

    private void writePcm(MediaBuffer frame) {
        AudioTrack track = audioTrack;
        if (track == null) {
            return;
        }
        ByteBuffer pcm = AudioTranscoder.applyVolume(frame, volume);
        track.write(pcm, pcm.remaining(), AudioTrack.WRITE_BLOCKING);
    }

    private final MediaDecoderListener decoderListener = new MediaDecoderListener() {
        @Override
        public void onStart(MediaDecoder codec, boolean isAudio) {
        }

        @Override
        public void onFrameDecoded(MediaDecoder codec, boolean isAudio, MediaBuffer frame) {
            if (frame.bufferInfo.size > 0 && (frame.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                writePcm(frame);
            }
            frame.release();
        }

        @Override
        public void onEos(MediaDecoder codec, boolean isAudio) {
            stop();
            if (completionListener != null) {
                completionListener.onCompletion(AudioPreviewPlayer.this);
            }
        }

        @Override
        public void onFormatChanged(MediaDecoder codec, boolean isAudio, MediaFormat format) {
            createTrack(format);
        }

        @Override
        public void onError(MediaDecoder codec, boolean isAudio, Exception e) {
            stop();
            if (errorListener != null) {
                errorListener.onError(AudioPreviewPlayer.this, e);
            }
        }

        @Override
        public void onStop(MediaDecoder codec, boolean isAudio) {
        }
    };
}
