/*
 * Common contract for the encoders in this package. Callers attach a MediaEncoderListener through
 * setListener, and subclasses report their lifecycle and frames to it, tagging output with the
 * trackIndex they obtain for their format.
 */
package com.milelia.rec.screen.media.encoder;

import com.milelia.rec.screen.media.core.MediaBuffer;

public abstract class MediaEncoder {

    protected MediaEncoderListener listener;

    protected int trackIndex;

    public void setListener(MediaEncoderListener listener) {
        this.listener = listener;
    }

    public abstract void updateRotation(int videoRotation);

    public abstract boolean prepare();

    public abstract void start();

    public abstract void encodeFrame(MediaBuffer mediaBuffer);

    public abstract boolean isAudio();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void release();
}
