/*
 * Forwards encoder events to the recorder's callback, skipping each one when no callback is set.
 * An error first stops the recording with reason 6 and then reports error type 4. A saved file is
 * first broadcast locally as VIDEO_CREATED with its path, then reported as stopped with the
 * recorder's stored stopReason. onReady is ignored, and progress ticks are dropped while paused.
 */
package com.milelia.rec.screen.media;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.milelia.rec.screen.media.encoder.EncoderListener;

class RecorderEngineListenerAdapter implements EncoderListener {
    final ScreenRecorder recorder;

    RecorderEngineListenerAdapter(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onStarted() {
        if (recorder.callback != null) {
            recorder.callback.onStarted();
        }
    }

    @Override
    public void onError(final Exception e) {
        // Because stopWithReason returns at once when not recording, a second error only reaches
        // onError.
        recorder.stopWithReason(6);
        if (recorder.callback != null) {
            recorder.callback.onError(4);
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onFileSaved(final String absolutePath, final long duration) {
        final Intent intent = new Intent("com.milelia.rec.screen.action.VIDEO_CREATED");
        intent.putExtra("key_video_path", absolutePath);
        LocalBroadcastManager.getInstance(recorder.context)
                .sendBroadcast(intent);

        if (recorder.callback != null) {
            // stopReason is whatever stopWithReason last set, for example 2 when the storage
            // watchdog ended the recording.
            recorder.callback.onStopped(recorder.stopReason, absolutePath, duration);
        }
    }

    @Override
    public void onCancelled() {
        if (recorder.callback != null) {
            recorder.callback.onCancelled();
        }
    }

    @Override
    public void onPaused() {
        if (recorder.callback != null) {
            recorder.callback.onPaused();
        }
    }

    @Override
    public void onResumed() {
        if (recorder.callback != null) {
            recorder.callback.onResumed();
        }
    }

    @Override
    public void onProgress(final long duration, final boolean isPause) {
        if (recorder.callback != null && !isPause) {
            recorder.callback.onProgress(duration);
        }
    }
}
