/*
 * Callback that RecorderManager.requestProjection passes to ScreenCapture.capture. It casts the
 * delivered result to a Bitmap and hands it to every registered listener while holding the
 * manager's listener lock.
 */
package com.milelia.rec.screen.main.recorder;

import android.graphics.Bitmap;

import com.milelia.rec.screen.media.ResultCallback;

class ScreenshotForwarder implements ResultCallback {

    final RecorderManager manager;

    ScreenshotForwarder(RecorderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Object result) {
        this.dispatchBitmap((Bitmap) result);
    }

    public void dispatchBitmap(Bitmap bitmap) {
        synchronized (this.manager.listeners) {
            for (RecorderListener listener : this.manager.listeners) {
                listener.onBitmapCaptured(bitmap);
            }
        }
    }
}
