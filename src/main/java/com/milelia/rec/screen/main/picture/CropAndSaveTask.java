package com.milelia.rec.screen.main.picture;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Cuts the framed part out of the edited picture and writes it, on a background thread.
 */
class CropAndSaveTask implements Runnable {

    final PictureEditActivity activity;

    final Bitmap bitmap;

    final Rect cropRect;

    final int maxWidth;

    final int maxHeight;

    final String path;

    CropAndSaveTask(PictureEditActivity pictureEditActivity, Bitmap bitmap, Rect cropRect, int maxWidth, int maxHeight, String path) {
        this.activity = pictureEditActivity;
        this.bitmap = bitmap;
        this.cropRect = cropRect;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.path = path;
    }

    @Override
    public void run() {
        Bitmap cropped = activity.cropBitmap(bitmap, cropRect, maxWidth, maxHeight);
        // The source is freed only when cropping made a new bitmap; recycling the one about to be
        // written would break the save.
        if (cropped != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // From here on only cropped may be used, since bitmap may already be recycled.
        activity.saveBitmapToFile(path, cropped);
    }
}
