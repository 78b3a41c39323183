/*
 * Callbacks that RecorderManager fans out to registered listeners: the recorder events inherited
 * from RecorderCallback, plus restart, rotation, captured-bitmap and locale notifications.
 */
package com.milelia.rec.screen.main.recorder;

import android.graphics.Bitmap;

import com.milelia.rec.screen.media.RecorderCallback;

import java.util.Locale;

public interface RecorderListener extends RecorderCallback {
    void onRecordStarted();

    void onRecordRestarting();

    void onRotationChanged(int rotation, int orientation);

    void onBitmapCaptured(Bitmap bitmap);

    void onLocaleChanged(Locale locale);
}
