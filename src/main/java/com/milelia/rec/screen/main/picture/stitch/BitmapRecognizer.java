/*
 * Builds a RecognizeTask for two bitmaps with a callback wrapped to report on the main thread;
 * nothing runs until the caller runs the task.
 */
package com.milelia.rec.screen.main.picture.stitch;

import android.graphics.Bitmap;

public class BitmapRecognizer {

    public static String TAG = "BitmapRecognizer";

    public RecognizeTask recognize(Bitmap bitmapA, Bitmap bitmapB, RecognizeCallback callback) {
        RecognizeTask task = new RecognizeTask(this);
        task.bitmapA = bitmapA;
        task.bitmapB = bitmapB;
        task.callback = new CallbackDispatcher(this, callback);

        return task;
    }
}
