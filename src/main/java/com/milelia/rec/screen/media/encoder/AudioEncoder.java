/*
 * Forwards audio buffers unchanged to the listener without running a codec of its own. prepare
 * registers a track for the format given at construction, encodeFrame stamps each buffer with that
 * track index and forwards it, and start and stop only announce the state change. Rotation, pause,
 * resume and release do nothing.
 */
package com.milelia.rec.screen.media.encoder;

import android.media.MediaFormat;

import com.milelia.rec.screen.media.core.MediaBuffer;

public class AudioEncoder extends MediaEncoder {
    private static final String tag = AudioEncoder.class.getSimpleName();

    private MediaFormat format;

    private boolean audio;

    public AudioEncoder(MediaFormat format) {
        this.format = format;
        audio = format.getString(MediaFormat.KEY_MIME).startsWith("audio/");
    }

    @Override
    public boolean prepare() {
        if (listener != null) {
            // trackIndex is assigned only here. Buffers forwarded before prepare, or when no
            // listener is set, carry the field's default of 0.
            trackIndex = listener.addTrack(this, audio, format);
        }
        return true;
    }

    @Override
    public void updateRotation(int videoRotation) {

    }

    @Override
    public void start() {
        if (listener != null) {
            listener.onStarted(this, isAudio());
        }
    }

    @Override
    public void encodeFrame(final MediaBuffer mediaBuffer) {
        mediaBuffer.trackIndex = trackIndex;
        if (listener != null) {
            listener.onFrame(this, isAudio(), mediaBuffer);
        }
    }

    @Override
    public boolean isAudio() {
        return audio;
    }

    @Override
    public void stop() {
        if (listener != null) {
            listener.onStopped(this, isAudio());
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void release() {
    }
}
