/*
 * Callback that receives an ExoVideoPlayer's source exception and returns a boolean.
 */
package com.milelia.rec.screen.main.player;

public interface SourceErrorListener {

    boolean onSourceError(ExoVideoPlayer player, Exception error);
}
