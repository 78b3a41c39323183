/*
 * Decodes each image path on a background thread into a PictureSegment and keeps, in input order,
 * only bitmaps taller than 30dp in the activity's loadedImages list. A path that fails to decode
 * or is too short is dropped and only sets a flag. That flag goes to TinyImageRunnable on the main
 * thread once the whole list has been processed.
 */
package com.milelia.rec.screen.main.picture;

import android.graphics.BitmapFactory;

import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.main.picture.ui.RangeSeekBar;
import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.util.BitmapUtils;

import java.util.ArrayList;

class ImageLoadTask implements Runnable {
    final PictureCompositionActivity activity;
    final ArrayList paths;

    ImageLoadTask(PictureCompositionActivity pictureCompositionActivity, ArrayList list) {
        activity = pictureCompositionActivity;
        paths = list;
    }

    @Override
    public void run() {
        boolean hasTinyFile = false;
        final int minFileHeight = RangeSeekBar.dpToPx(30);
        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            PictureSegment segment = new PictureSegment(activity);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size comes from the file's decoded bounds, with -1 and the square of the
            // screen width as the other arguments; for example, a width of 1080 passes 1,166,400.
            options.inSampleSize = BitmapUtils.computeSampleSize(BitmapUtils.decodeBounds(path), -1,
                    AppUtils.getScreenWidth() * AppUtils.getScreenWidth());
            segment.bitmap = BitmapFactory.decodeFile(path, options);
            segment.path = path;
            segment.sampleSize = options.inSampleSize;
            // A null bitmap means decoding failed, and both cases only mark the batch rather than
            // stopping it.
            if (segment.bitmap == null || segment.bitmap.getHeight() <= minFileHeight) {
                hasTinyFile = true;
            } else {
                activity.loadedImages.add(segment);
            }

        }

        TaskExecutor.runOnMainThread(new TinyImageRunnable(this, hasTinyFile));
    }
}
