/*
 * Callbacks an encoder uses to report to the consumer of its output. addTrack returns the track
 * index for a format, and the other methods pass start, frame, error, stop and release events with
 * the encoder and its audio flag.
 */
package com.milelia.rec.screen.media.encoder;

import android.media.MediaFormat;

import com.milelia.rec.screen.media.core.MediaBuffer;

public interface MediaEncoderListener {

    int addTrack(MediaEncoder encoder, boolean isAudio, MediaFormat format);

    void onStarted(MediaEncoder encoder, boolean isAudio);

    void onFrame(MediaEncoder encoder, boolean isAudio, MediaBuffer mediaBuffer);

    void onError(MediaEncoder encoder, boolean isAudio, Exception e);

    void onStopped(MediaEncoder encoder, boolean isAudio);

    void onReleased(MediaEncoder encoder, boolean isAudio);
}
