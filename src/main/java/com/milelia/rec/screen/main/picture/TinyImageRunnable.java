package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

/**
 * Runs after the images are loaded: optionally tells that an image was too small,
 * and closes the screen when no image is left.
 */
class TinyImageRunnable implements Runnable {

    final ImageLoadTask owner;

    final boolean showToast;

    TinyImageRunnable(ImageLoadTask imageLoadTask, boolean showToast) {
        this.owner = imageLoadTask;
        this.showToast = showToast;
    }

    @Override
    public void run() {
        // Runs before the toast and before the empty check.
        owner.activity.checkActivityAlias();

        if (showToast) {
            ToastUtil.showLongToast(R.string.durec_picture_stitch_img_too_tiny);
        }

        // An empty image list closes the screen, even right after the toast is shown.
        if (owner.activity.loadedImages.size() == 0) {
            owner.activity.finish();
        }
    }
}
