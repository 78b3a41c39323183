/*
 * Callback for renderer dropped-frame counts and for codec crypto errors.
 */
package com.milelia.rec.screen.main.player;

import android.media.MediaCodec;

public interface RendererEventListener {

    void onDroppedFrames(int count, long durationMs, long elapsedMs);

    void onCryptoError(MediaCodec.CryptoException error);
}
