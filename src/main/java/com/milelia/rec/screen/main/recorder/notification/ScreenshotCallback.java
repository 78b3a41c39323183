/*
 * Receives the saved screenshot path, which is null when saveScreenshotAsync was given no bitmap.
 */
package com.milelia.rec.screen.main.recorder.notification;

interface ScreenshotCallback {
    void onResult(String path);
}
