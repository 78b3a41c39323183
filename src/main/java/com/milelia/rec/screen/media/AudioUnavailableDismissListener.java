package com.milelia.rec.screen.media;

import com.milelia.rec.screen.ui.OverlayCancelListener;
import com.milelia.rec.screen.ui.OverlayDialog;

/**
 * Cancelling the audio dialog reports onCancelled, just as the negative button does.
 */
class AudioUnavailableDismissListener implements OverlayCancelListener {
    final ScreenRecorder recorder;

    AudioUnavailableDismissListener(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onCancel(final OverlayDialog dialog) {
        if (recorder.callback != null) {
            recorder.callback.onCancelled();
        }
    }
}
