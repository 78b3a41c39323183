/*
 * Receives a stop notice and a flag for each change in recording state.
 */
package com.milelia.rec.screen.media;

public interface MediaStateListener {

    void onStopped();

    void onStateChanged(boolean isRecording);

}
