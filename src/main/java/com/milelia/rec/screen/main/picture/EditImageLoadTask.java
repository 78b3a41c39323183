package com.milelia.rec.screen.main.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.util.BitmapUtils;

/**
 * Decodes the picture to edit in the background, sampled down to at most twice the screen's
 * pixels, and hands it to the main thread.
 */
class EditImageLoadTask implements Runnable {

    final PictureEditActivity activity;

    EditImageLoadTask(PictureEditActivity pictureEditActivity) {
        this.activity = pictureEditActivity;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // -1 leaves the side length free, and the pixel cap is twice the screen, e.g. 1080 × 1920
        // × 2 = 4,147,200 pixels.
        options.inSampleSize = BitmapUtils.computeSampleSize(BitmapUtils.decodeBounds(activity.imagePath), -1,
                AppUtils.getScreenWidth() * AppUtils.getScreenHeight() * 2);
        Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePath, options);
        // Views may only be touched on the main thread; a null bitmap is passed on so that side
        // can close the editor.
        TaskExecutor.runOnMainThread(new EditImageReadyRunnable(this, bitmap));
    }
}
