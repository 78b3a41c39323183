package com.milelia.rec.screen.media;

import android.app.Dialog;

import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;

/**
 * Positive continues without audio after broadcasting that the mic is unavailable; negative gives
 * up and reports onCancelled.
 */
class AudioUnavailableClickListener implements OverlayButtonListener {
    final ScreenRecorder recorder;

    AudioUnavailableClickListener(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onButtonClick(OverlayDialog dialog, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            ScreenRecorder.sendMicUnavailableBroadcast(recorder.context);
            recorder.requestProjection();
        } else if (which == Dialog.BUTTON_NEGATIVE && recorder.callback != null) {
            recorder.callback.onCancelled();
        }
        dialog.dismiss();
    }
}
