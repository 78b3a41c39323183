package com.milelia.rec.screen.main.picture;

import android.graphics.Bitmap;

/**
 * Writes the edited picture as it is (no crop) on a background thread.
 */
class SaveBitmapTask implements Runnable {

    final PictureEditActivity activity;

    final String path;

    final Bitmap bitmap;

    SaveBitmapTask(PictureEditActivity pictureEditActivity, String path, Bitmap bitmap) {
        this.activity = pictureEditActivity;
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Runs off the main thread, so the bitmap must not be recycled until the write has ended.
        activity.saveBitmapToFile(path, bitmap);
    }
}
