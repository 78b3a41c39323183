/*
 * Marks a new frame as ready: under frameLock it sets imageReady and wakes any acquireBitmap or
 * acquireBuffer call waiting for it.
 */
package com.milelia.rec.screen.media;

import android.media.ImageReader;

class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    final ScreenCapture capture;

    ImageAvailableListener(ScreenCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onImageAvailable(final ImageReader reader) {
        synchronized (capture.frameLock) {
            capture.imageReady = true;
            capture.frameLock.notifyAll();
        }
    }
}
