/*
 * Wraps a RecognizeCallback so every result is delivered on the main thread: each method posts a
 * Runnable to a Handler on the main looper, and that Runnable calls the wrapped callback. The
 * Handler is created lazily on the first result.
 */
package com.milelia.rec.screen.main.picture.stitch;

import android.os.Handler;
import android.os.Looper;

class CallbackDispatcher implements RecognizeCallback {

    Handler handler;
    final BitmapRecognizer recognizer;
    RecognizeCallback callback;

    CallbackDispatcher(BitmapRecognizer recognizer, RecognizeCallback callback) {
        this.recognizer = recognizer;
        this.callback = callback;
    }

    @Override
    public void onSuccess(MatchResult result) {
        ensureHandler();
        handler.post(new SuccessRunnable(this, result));
    }

    @Override
    public void onFailure() {
        ensureHandler();
        handler.post(new FailureRunnable(this));
    }

    @Override
    public void onError() {
        ensureHandler();
        handler.post(new ErrorRunnable(this));
    }

    /**
     * Double-checked creation lets results arriving from several threads share one Handler.
     */
    private void ensureHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }
}
